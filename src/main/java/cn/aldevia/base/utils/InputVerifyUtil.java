/*
 * Input checks built on precompiled regular expressions. Phone numbers, passwords, codes, email
 * addresses, HTTP URLs and alphanumeric text use whole-string matches. Special symbols,
 * whitespace, digits and emoji use search-anywhere checks. Every String check returns false for
 * null or empty input.
 */
package cn.aldevia.base.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class InputVerifyUtil {
    /**
     * Matches "1" followed by exactly ten digits. Here \d matches only ASCII 0-9 because no
     * Unicode flag is set.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /**
     * Characters 0x21 to 0x7e are the printable ASCII range without the space, so a password
     * containing a space fails.
     */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7e]{6,16}$");
    private static final Pattern VALIDATE_CODE = Pattern.compile("^[0-9a-zA-Z]{4,6}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * (?i) makes the scheme case-insensitive. The first host character may not be whitespace, '/',
     * '$', '.', '?' or '#', and at least one more non-whitespace character must follow it.
     */
    private static final Pattern HTTP_URL = Pattern.compile("^(?i)https?://[^\\s/$.?#].[^\\s]*$");
    private static final Pattern ALL_NUMERIC = Pattern.compile("^\\d+$");
    private static final Pattern NUMBER_WORD = Pattern.compile("^[0-9a-zA-Z]+$");
    private static final Pattern NUMBER_WORD_SINGLE = Pattern.compile("^[0-9a-zA-Z]*$");
    /**
     * Contains both ASCII punctuation and full-width punctuation. It is used with find(), so a
     * single occurrence anywhere is enough.
     */
    private static final Pattern SPECIAL_SYMBOL = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;\",\\[\\].<>/?\\\\！￥…（）—【】‘；：”“’。，、？《》·]");
    private static final Pattern BLANK = Pattern.compile("\\s");
    private static final Pattern DIGIT = Pattern.compile("\\d");

    /**
     * 11位手机号（忽略其中的空格）
     */
    public static boolean matchesPhoneNumber(String phone) {
        // Only plain spaces are stripped, so "138 1234 5678" passes but a tab between the digits
        // does not.
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone.replace(" ", "")).matches();
    }

    /**
     * 6-16位字母、数字或符号
     */
    public static boolean matchesPassword(String password) {
        return !TextUtils.isEmpty(password) && PASSWORD.matcher(password).matches();
    }

    public static boolean matchesValidateCode(String code) {
        return !TextUtils.isEmpty(code) && VALIDATE_CODE.matcher(code).matches();
    }

    public static boolean matchesEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }

    public static boolean matchesHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && HTTP_URL.matcher(url).matches();
    }

    public static boolean matchesAllNumeric(String text) {
        return !TextUtils.isEmpty(text) && ALL_NUMERIC.matcher(text).matches();
    }

    /**
     * 仅由字母和数字组成
     */
    public static boolean matchesValidateNumberWord(String text) {
        return !TextUtils.isEmpty(text) && NUMBER_WORD.matcher(text).matches();
    }

    /**
     * 输入过滤用：片段只含字母和数字（空片段视为合法）
     */
    public static boolean matchedValidateNumberWord4SingleCharacter(CharSequence text) {
        // Unlike the other checks, null returns true here, and the pattern accepts an empty
        // sequence.
        return text == null || NUMBER_WORD_SINGLE.matcher(text).matches();
    }

    /**
     * 含特殊符号、空白或表情
     */
    public static boolean hasSpecialCode(String text) {
        // Uses find() rather than matches(), so any single symbol, whitespace character or emoji
        // anywhere makes the result true.
        return !TextUtils.isEmpty(text)
                && (SPECIAL_SYMBOL.matcher(text).find() || BLANK.matcher(text).find() || hasEmoji(text));
    }

    /**
     * 含特殊符号或表情（空白不算）
     */
    public static boolean hasSpecialCodeExceptBlank(String text) {
        return !TextUtils.isEmpty(text) && (SPECIAL_SYMBOL.matcher(text).find() || hasEmoji(text));
    }

    public static boolean hasDigit(String text) {
        return !TextUtils.isEmpty(text) && DIGIT.matcher(text).find();
    }

    private static boolean hasEmoji(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Any surrogate half counts, so every character outside the Basic Multilingual Plane
            // is treated as an emoji. So is anything in the range U+2600 to U+27BF.
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
                return true;
            }
        }
        return false;
    }
}
