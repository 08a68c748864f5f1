/*
 * Stand-in for TinyPinyin (com.github.promeg.pinyinhelper.Pinyin), which no reachable registry
 * serves. Converts Chinese text to upper-case toneless pinyin: words found in the dictionaries given
 * to init() take their listed readings (longest match first); other Han characters are converted one
 * by one with pinyin4j's character table (its first reading), with a few common characters set to
 * their usual reading; anything else is kept as it is.
 */
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Pinyin {

    /** Characters whose first listed reading is not the usual one. */
    private static final Map<Character, String> USUAL_READINGS = new HashMap<>();

    static {
        USUAL_READINGS.put('长', "CHANG");
        USUAL_READINGS.put('都', "DU");
        USUAL_READINGS.put('厦', "XIA");
        USUAL_READINGS.put('给', "GEI");
        USUAL_READINGS.put('藏', "CANG");
        USUAL_READINGS.put('朴', "PU");
        USUAL_READINGS.put('壳', "KE");
        USUAL_READINGS.put('什', "SHI");
        USUAL_READINGS.put('禅', "CHAN");
    }

    /** Every dictionary word with its readings, read once in init(); the first dictionary wins. */
    private static volatile Map<String, String[]> sWords = Collections.emptyMap();
    private static volatile int sMaxWordLength = 0;
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private Pinyin() {
    }

    public static void init(Config config) {
        Map<String, String[]> words = new HashMap<>();
        int maxLength = 0;
        if (config != null) {
            for (PinyinDict dict : config.dicts) {
                for (String word : dict.words()) {
                    String[] readings = dict.toPinyin(word);
                    if (word != null && word.length() >= 2 && readings != null
                            && readings.length == word.length() && !words.containsKey(word)) {
                        words.put(word, readings);
                        maxLength = Math.max(maxLength, word.length());
                    }
                }
            }
        }
        sWords = words;
        sMaxWordLength = maxLength;
    }

    public static Config newConfig() {
        return new Config();
    }

    private static boolean isChinese(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    /** The pinyin of one character, or the character itself when it is not Chinese. */
    private static String toPinyin(char c) {
        if (!isChinese(c)) {
            return String.valueOf(c);
        }
        String usual = USUAL_READINGS.get(c);
        if (usual != null) {
            return usual;
        }
        String converted = transliterate(c);
        return converted.isEmpty() ? String.valueOf(c) : converted;
    }

    /** Converts str, putting separator between the pinyin of each character (and each other character). */
    public static String toPinyin(String str, String separator) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        Map<String, String[]> words = sWords;
        int maxWord = sMaxWordLength;
        List<String> parts = new ArrayList<>();
        int i = 0;
        while (i < str.length()) {
            String[] wordReadings = null;
            int wordLength = 0;
            for (int len = Math.min(maxWord, str.length() - i); len >= 2 && wordReadings == null; len--) {
                wordReadings = words.get(str.substring(i, i + len));
                wordLength = len;
            }
            if (wordReadings != null) {
                Collections.addAll(parts, wordReadings);
                i += wordLength;
            } else {
                parts.add(toPinyin(str.charAt(i)));
                i++;
            }
        }
        StringBuilder result = new StringBuilder();
        for (int p = 0; p < parts.size(); p++) {
            if (p > 0 && separator != null) {
                result.append(separator);
            }
            result.append(parts.get(p));
        }
        return result.toString();
    }

    private static String transliterate(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return readings == null || readings.length == 0 ? "" : readings[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return "";
        }
    }

    /** The dictionaries to use. */
    public static final class Config {
        private final List<PinyinDict> dicts = new ArrayList<>();

        Config() {
        }

        public Config with(PinyinDict dict) {
            if (dict != null) {
                dicts.add(dict);
            }
            return this;
        }
    }
}
