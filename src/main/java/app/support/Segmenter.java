/*
 * Turns a string into an ordered list of Segment objects for pinyin matching. split walks the
 * string one char at a time. ASCII chars are gathered into a single LATIN run. Any other char
 * first flushes that run, then becomes its own segment: PINYIN when pinyin4j knows a reading,
 * otherwise UNKNOWN. One shared instance holds the output format, which is set once in the
 * constructor.
 */
package app.support;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * 汉字转拼音分词: splits a text into runs of Latin text (type LATIN), single Chinese characters with
 * their pinyin (type PINYIN, toneless, first reading) and other characters (type UNKNOWN).
 * "晨光A1" gives [chen(晨), guang(光), A1].
 */
public class Segmenter {

    /**
     * Created on the first getInstance call; the synchronized method keeps two threads from
     * creating two instances.
     */
    private static Segmenter instance;

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private Segmenter() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 绿 comes out as "lv"; LOWERCASE and WITHOUT_TONE give readings
        // such as "chen".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized Segmenter getInstance() {
        if (instance == null) {
            instance = new Segmenter();
        }
        return instance;
    }

    public ArrayList<Segment> split(String input) {
        ArrayList<Segment> segments = new ArrayList<>();
        if (input == null || input.length() == 0) {
            return segments;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Below 0x80 means ASCII. Letters, digits, spaces and punctuation all join the LATIN
            // run; full-width or other non-ASCII symbols take the pinyin path and usually end up
            // UNKNOWN.
            if (c < 0x80) {
                latin.append(c);
                continue;
            }
            // Flushing before the non-ASCII segment keeps the output in input order. "A1晨" gives
            // LATIN "A1", then PINYIN 晨→chen.
            if (latin.length() > 0) {
                segments.add(new Segment(Segment.LATIN, latin.toString(), latin.toString()));
                latin.setLength(0);
            }
            String pinyin = toPinyin(c);
            if (pinyin != null) {
                segments.add(new Segment(Segment.PINYIN, String.valueOf(c), pinyin));
            } else {
                segments.add(new Segment(Segment.UNKNOWN, String.valueOf(c), String.valueOf(c)));
            }
        }
        // A run at the end of the input is not followed by a non-ASCII char, so it is flushed
        // here.
        if (latin.length() > 0) {
            segments.add(new Segment(Segment.LATIN, latin.toString(), latin.toString()));
        }
        return segments;
    }

    private String toPinyin(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            // For a character with several readings, only the first one pinyin4j lists is kept.
            // null or an empty array makes the caller emit an UNKNOWN segment.
            return readings != null && readings.length > 0 ? readings[0] : null;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // The format combination is fixed in the constructor; if it is ever refused, the
            // character is treated as UNKNOWN.
            return null;
        }
    }

    /**
     * type is one of the three constants. For LATIN and UNKNOWN, target equals source.
     */
    public static class Segment {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        /** 原文 */
        public String source;
        /** 拼音 (type PINYIN) 或原文 */
        public String target;

        public Segment() {
        }

        public Segment(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }
}
