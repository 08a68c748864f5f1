/*
 * Validates resident ID numbers of 15 or 18 characters. The input is trimmed and upper-cased, and
 * the embedded birth date must be a real date that is not in the future. Eighteen-character
 * numbers must also pass a weighted mod-11 check character. The class keeps no mutable state and
 * is exposed as one shared instance.
 */
package cn.aldevia.base.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号校验（15位、18位）
 */
public class IdcardUtils {
    /**
     * Holds the weight for each of the first 17 digits. CHECK_CODE is indexed by the weighted sum
     * modulo 11.
     */
    private static final int[] POWER = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODE = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private static final IdcardUtils sInstance = new IdcardUtils();

    public static IdcardUtils getInstance() {
        return sInstance;
    }

    private IdcardUtils() {
    }

    public boolean isValidatedAllIdcard(String idcard) {
        if (TextUtils.isEmpty(idcard)) {
            return false;
        }
        // Upper-casing lets a trailing lowercase x match the X check character.
        String id = idcard.trim().toUpperCase(Locale.ROOT);
        if (id.length() == 15) {
            // Fifteen-character numbers carry a six-digit yyMMdd birth date at positions 6 to 11.
            // The century is assumed to be 19, so that value is checked as 19yyMMdd.
            return id.matches("^\\d{15}$") && isValidDate("19" + id.substring(6, 12));
        }
        if (id.length() == 18) {
            return isValidate18Idcard(id);
        }
        return false;
    }

    private boolean isValidate18Idcard(String id) {
        if (!id.matches("^\\d{17}[0-9X]$")) {
            return false;
        }
        if (!isValidDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Example: if the weighted sum is 100, then 100 % 11 = 1, and the last character must
            // be CHECK_CODE[1], which is '0'.
            sum += (id.charAt(i) - '0') * POWER[i];
        }
        return CHECK_CODE[sum % 11] == id.charAt(17);
    }

    private boolean isValidDate(String yyyyMMdd) {
        // A new formatter is created per call because SimpleDateFormat is not thread-safe.
        // Non-lenient parsing rejects impossible dates such as February 30 instead of rolling them
        // over.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            // Birth dates later than the current time are rejected.
            return date != null && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
