/*
 * Static helpers built around one shared Context: resource lookups, null-tolerant emptiness
 * checks, numeric version comparison, Chinese-locale string ordering, clipboard copy, HTML tag
 * stripping, text masking and an EditText input filter. Each getter without a Context argument
 * resolves one through getContext. getContext prefers a debug Context set by setDebugContext and
 * otherwise uses the BaseApplication instance, so the application must exist or a debug Context
 * must be set first.
 */
package cn.aldevia.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import cn.aldevia.base.BaseApplication;
import cn.aldevia.base.R;

import java.text.Collator;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 通用工具：资源读取、集合判空、版本比较、文本脱敏等
 */
public class CommonUtil {
    /**
     * When non-null, every getter here that takes no Context uses it instead of the application.
     */
    private static Context sDebugContext;

    /**
     * 布局预览等未初始化应用的场景下使用的 Context
     */
    public static void setDebugContext(@Nullable Context context) {
        // Stores the application Context when there is one, so no Activity is held in this static
        // field; passing null clears the override.
        sDebugContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @NonNull
    public static Context getContext() {
        if (sDebugContext != null) {
            return sDebugContext;
        }
        return BaseApplication.getInstance().getApplicationContext();
    }

    public static boolean containsFlag(int flags, int flag) {
        // True only when every bit of flag is set: flags 0b0110 with flag 0b0010 gives true, while
        // flag 0b0011 gives false; flag 0 always gives true.
        return (flags & flag) == flag;
    }

    public static String getString(@StringRes int resId) {
        return getContext().getString(resId);
    }

    public static String getString(@StringRes int resId, Object... args) {
        return getContext().getString(resId, args);
    }

    public static String getString(@NonNull Context context, @StringRes int resId) {
        return context.getString(resId);
    }

    public static String getString(@NonNull Context context, @StringRes int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static int getColor(@ColorRes int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public static int getColor(@NonNull Context context, @ColorRes int resId) {
        return ContextCompat.getColor(context, resId);
    }

    @Nullable
    public static Drawable getDrawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(getContext(), resId);
    }

    /**
     * 尺寸资源的像素值（float）
     */
    public static float getDimenAsDp(@DimenRes int resId) {
        // Returns pixels as an unrounded float from getDimension; for example, 8dp at density 2.0
        // gives 16.0.
        return getContext().getResources().getDimension(resId);
    }

    public static float getDimenAsDp(@NonNull Context context, @DimenRes int resId) {
        return context.getResources().getDimension(resId);
    }

    /**
     * 尺寸资源的像素值（取整）
     */
    public static int getDimenAsPx(@NonNull Context context, @DimenRes int resId) {
        // getDimensionPixelSize rounds to whole pixels and keeps any nonzero size at 1 px or more.
        return context.getResources().getDimensionPixelSize(resId);
    }

    /**
     * 昵称为空时显示脱敏后的手机号
     */
    public static String getUserNickName(@NonNull Context context, @Nullable String nickName, @Nullable String mobile) {
        // Fallback order: the nickname, then the default nickname string when mobile is also
        // empty, then the masked mobile.
        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        }
        if (TextUtils.isEmpty(mobile)) {
            return context.getString(R.string.default_user_nickname);
        }
        return hidePhone(mobile);
    }

    /**
     * 未关联房屋时首页的欢迎语
     */
    public static String getNoneHouseWelcome(@NonNull Context context, @Nullable String name, @Nullable String phone) {
        return context.getString(R.string.none_house_welcome, getUserNickName(context, name, phone));
    }

    public static boolean isCollectionEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isMapEmpty(@Nullable Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * 版本号比较，如 "1.2.10" 与 "1.2.9"
     *
     * @return 1: v1 较新；0: 相同；-1: v2 较新
     */
    public static int versionCompareTo(@Nullable String version1, @Nullable String version2) {
        // Compares part by part as numbers: "1.2.10" against "1.2.9" reaches 10 > 9 and returns 1.
        // Missing parts count as 0, so "1.2" equals "1.2.0", and null or empty equals "0".
        String[] v1 = splitVersion(version1);
        String[] v2 = splitVersion(version2);
        int length = Math.max(v1.length, v2.length);
        for (int i = 0; i < length; i++) {
            int n1 = i < v1.length ? parseVersionPart(v1[i]) : 0;
            int n2 = i < v2.length ? parseVersionPart(v2[i]) : 0;
            if (n1 != n2) {
                return n1 > n2 ? 1 : -1;
            }
        }
        return 0;
    }

    private static String[] splitVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return new String[0];
        }
        String v = version.trim();
        // A single leading v or V is dropped, so "v2.0" equals "2.0".
        if (v.startsWith("v") || v.startsWith("V")) {
            v = v.substring(1);
        }
        // Dots, hyphens and underscores all separate parts, so "1-2_3" gives 1, 2 and 3.
        return v.split("[.\\-_]");
    }

    private static int parseVersionPart(String part) {
        StringBuilder digits = new StringBuilder();
        // Only leading digits count: "10beta" is 10 and "rc1" is 0.
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
            digits.append(part.charAt(i));
        }
        if (digits.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(digits.toString());
        } catch (NumberFormatException e) {
            // A digit run too long for int becomes Integer.MAX_VALUE, so it ranks at least as high
            // as any other part.
            return Integer.MAX_VALUE;
        }
    }

    /**
     * 按拼音/字典序比较，null 排在最后
     */
    public static int compareString(@Nullable String s1, @Nullable String s2) {
        // Nulls sort after all non-null strings, and two nulls are equal.
        if (s1 == null && s2 == null) return 0;
        if (s1 == null) return 1;
        if (s2 == null) return -1;
        // Chinese-locale collation decides first; when it calls two distinct strings equal,
        // String.compareTo breaks the tie, so zero comes back only for identical strings.
        int result = Collator.getInstance(Locale.CHINA).compare(s1, s2);
        return result != 0 ? result : s1.compareTo(s2);
    }

    public static void copyToClipboard(@NonNull Context context, @Nullable String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            // Nothing happens when no clipboard service is returned; a null text is copied as an
            // empty string.
            manager.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    /**
     * 去掉 HTML 标签
     */
    public static String delHTMLTag(@Nullable String html) {
        if (html == null) {
            return "";
        }
        // Script and style blocks are removed first, contents included, case-insensitively and
        // across line breaks; stripping plain tags first would leave their code behind as text.
        // Only &nbsp; is decoded, and other entities stay as they are.
        String text = html.replaceAll("(?is)<script[^>]*?>.*?</script>", "")
                .replaceAll("(?is)<style[^>]*?>.*?</style>", "")
                .replaceAll("<[^>]+>", "")
                .replace("&nbsp;", " ");
        return text.trim();
    }

    /**
     * 证件号只显示首尾各一位
     */
    public static String hideIdCardNumber(@Nullable String idCard) {
        // Null gives "", and strings of two or fewer chars stay unmasked; "A12345B" becomes
        // "A*****B".
        if (TextUtils.isEmpty(idCard) || idCard.length() <= 2) {
            return idCard == null ? "" : idCard;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(idCard.charAt(0));
        for (int i = 1; i < idCard.length() - 1; i++) {
            builder.append('*');
        }
        builder.append(idCard.charAt(idCard.length() - 1));
        return builder.toString();
    }

    /**
     * 姓名只显示最后一个字
     */
    public static String hideUserName(@Nullable String name) {
        // Null gives "", and a single char stays as it is; "ABC" becomes "**C".
        if (TextUtils.isEmpty(name) || name.length() == 1) {
            return name == null ? "" : name;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < name.length() - 1; i++) {
            builder.append('*');
        }
        builder.append(name.charAt(name.length() - 1));
        return builder.toString();
    }

    /**
     * 禁止输入空格和特殊字符
     */
    public static void setEditTextInhibitInputSpaChat(@NonNull EditText editText) {
        // If the inserted text holds any listed character, the whole insertion is dropped, so
        // pasting "ab c" inserts nothing; returning null accepts the text unchanged.
        final Pattern pattern = Pattern.compile("[\\s`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"]");
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (pattern.matcher(source).find()) {
                    return "";
                }
                return null;
            }
        };
        // Appends to the existing filters, such as a length limit, instead of replacing them; each
        // call adds one more filter.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }

    private static String hidePhone(@NonNull String mobile) {
        // Keeps the first three and last four chars, so "13812345678" becomes "138****5678";
        // shorter input comes back unmasked, and longer input loses its middle.
        if (mobile.length() >= 11) {
            return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
        }
        return mobile;
    }
}
