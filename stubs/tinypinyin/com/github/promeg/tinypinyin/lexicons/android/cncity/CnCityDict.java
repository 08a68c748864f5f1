/*
 * Stand-in for TinyPinyin's Chinese city lexicon
 * (com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict), which no reachable registry
 * serves: place names whose reading differs from the usual reading of their characters.
 */
package com.github.promeg.tinypinyin.lexicons.android.cncity;

import android.content.Context;

import com.github.promeg.pinyinhelper.PinyinMapDict;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds one fixed table of place names, each split on spaces into one reading per character, for
 * the single lazily created instance; getInstance ignores its context, unlike TinyPinyin, which
 * loads this lexicon from the app's assets.
 */
public final class CnCityDict extends PinyinMapDict {

    private static volatile CnCityDict sInstance;

    private final Map<String, String[]> mapping;

    private CnCityDict() {
        Map<String, String[]> map = new HashMap<>();
        put(map, "厦门", "XIA MEN");
        put(map, "重庆", "CHONG QING");
        put(map, "蚌埠", "BENG BU");
        put(map, "六安", "LU AN");
        put(map, "番禺", "PAN YU");
        put(map, "成都", "CHENG DU");
        put(map, "都江堰", "DU JIANG YAN");
        put(map, "乐清", "YUE QING");
        put(map, "乐亭", "LAO TING");
        put(map, "铅山", "YAN SHAN");
        put(map, "单县", "SHAN XIAN");
        put(map, "黄陂", "HUANG PI");
        put(map, "尉犁", "YU LI");
        put(map, "蔚县", "YU XIAN");
        put(map, "犍为", "QIAN WEI");
        put(map, "什邡", "SHI FANG");
        put(map, "涡阳", "GUO YANG");
        put(map, "洪洞", "HONG TONG");
        put(map, "筠连", "JUN LIAN");
        put(map, "枞阳", "ZONG YANG");
        put(map, "泌阳", "BI YANG");
        put(map, "东阿", "DONG E");
        put(map, "会稽", "KUAI JI");
        put(map, "大厦", "DA XIA");
        mapping = Collections.unmodifiableMap(map);
    }

    private static void put(Map<String, String[]> map, String word, String readings) {
        map.put(word, readings.split(" "));
    }

    public static CnCityDict getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CnCityDict.class) {
                if (sInstance == null) {
                    sInstance = new CnCityDict();
                }
            }
        }
        return sInstance;
    }

    @Override
    public Map<String, String[]> mapping() {
        return mapping;
    }
}
