/*
 * Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv.PinyinUtil), which no reachable
 * registry serves: pinyin helpers used to index entries (conversion by TinyPinyin's Pinyin).
 */
package me.yokeyword.indexablerv;

import com.github.promeg.pinyinhelper.Pinyin;

public class PinyinUtil {

    /** The lower-case pinyin of the text without separators; "" for null. */
    public static String getPingYin(String inputString) {
        if (inputString == null) {
            return "";
        }
        return Pinyin.toPinyin(inputString, "").toLowerCase();
    }

    /** The index letter of a pinyin: its first letter in upper case, or "#" when it starts with no letter A-Z. */
    static String getIndex(String pinyin) {
        if (pinyin != null && !pinyin.isEmpty()) {
            char first = Character.toUpperCase(pinyin.charAt(0));
            if (first >= 'A' && first <= 'Z') {
                return String.valueOf(first);
            }
        }
        return "#";
    }
}
