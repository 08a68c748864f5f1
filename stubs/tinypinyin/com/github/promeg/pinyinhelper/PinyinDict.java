/*
 * Stand-in for TinyPinyin (com.github.promeg.pinyinhelper.PinyinDict), which no reachable registry
 * serves: a dictionary of words whose readings override the per-character conversion.
 */
package com.github.promeg.pinyinhelper;

import java.util.Set;

public interface PinyinDict {

    /** The words this dictionary knows. */
    Set<String> words();

    /** The readings (one upper-case pinyin per character) of a known word, or null. */
    String[] toPinyin(String word);
}
