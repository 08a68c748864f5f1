/*
 * Stand-in for TinyPinyin (com.github.promeg.pinyinhelper.PinyinMapDict), which no reachable registry
 * serves: a PinyinDict backed by the map that mapping() returns (word -> one pinyin per character).
 */
package com.github.promeg.pinyinhelper;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public abstract class PinyinMapDict implements PinyinDict {

    public abstract Map<String, String[]> mapping();

    @Override
    public Set<String> words() {
        Map<String, String[]> mapping = mapping();
        return mapping != null ? mapping.keySet() : Collections.<String>emptySet();
    }

    @Override
    public String[] toPinyin(String word) {
        Map<String, String[]> mapping = mapping();
        return mapping != null ? mapping.get(word) : null;
    }
}
