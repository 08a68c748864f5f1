/*
 * Configures the TinyPinyin converter with a city-name dictionary and a small custom map. Call
 * init once, before converting text, so the dictionaries take effect.
 */
package cn.aldevia.base.utils;

import android.content.Context;

import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.pinyinhelper.PinyinMapDict;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;

import java.util.HashMap;
import java.util.Map;

public class PinyinUtil extends me.yokeyword.indexablerv.PinyinUtil {
    public static void init(Context context) {
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(context.getApplicationContext()))
        .with(new PinyinMapDict() {
            @Override
            public Map<String, String[]> mapping() {
                // Each phrase maps to one syllable per character. These entries fix the reading of
                // characters that have more than one sound.
                Map<String, String[]> map = new HashMap<>();
                //用一个数组
                map.put("长流", new String[]{"CHANG", "LIU"});
                map.put("蔚蓝", new String[]{"WEI", "LAN"});
                return map;
            }
        }));
    }
}
