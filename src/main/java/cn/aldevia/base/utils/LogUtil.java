/*
 * Thin wrapper over android.util.Log with a global on/off switch and a default tag. Varargs
 * messages are concatenated, and any Throwable among them is expanded to its full stack trace.
 */
package cn.aldevia.base.utils;

import android.util.Log;

/**
 * 日志工具。多个参数时第一个为 tag，其余拼接为日志内容。
 */
public class LogUtil {
    private static final String DEFAULT_TAG = "Aldevia";
    /**
     * Static and shared by every caller, so setting it to false silences all levels at once.
     */
    private static boolean sEnable = true;

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static void d(String msg) {
        // String.valueOf turns a null message into "null" rather than passing null to Log.
        if (sEnable) Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void d(String tag, Object... msgs) {
        if (sEnable) Log.d(wrapTag(tag), join(msgs));
    }

    public static void i(String msg) {
        if (sEnable) Log.i(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void i(String tag, Object... msgs) {
        if (sEnable) Log.i(wrapTag(tag), join(msgs));
    }

    public static void e(String msg) {
        if (sEnable) Log.e(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(String tag, Object... msgs) {
        if (sEnable) Log.e(wrapTag(tag), join(msgs));
    }

    private static String wrapTag(String tag) {
        // A null or empty tag is replaced by the default tag.
        return tag == null || tag.length() == 0 ? DEFAULT_TAG : tag;
    }

    /**
     * Items are appended with no separator, so callers supply their own spacing. For example,
     * ("clone failed: ", e) gives the prefix directly followed by the stack trace. A null item
     * appends "null", and a null array yields an empty string.
     */
    private static String join(Object... msgs) {
        StringBuilder builder = new StringBuilder();
        if (msgs != null) {
            for (Object item : msgs) {
                if (item instanceof Throwable) {
                    builder.append(Log.getStackTraceString((Throwable) item));
                } else {
                    builder.append(item);
                }
            }
        }
        return builder.toString();
    }
}
