/*
 * Stores and reads strings, longs, ints and booleans in one private preferences file, reached
 * through CommonUtil.getContext(). Writes use apply, and reads fall back to a default when the
 * stored value has a different type.
 */
package cn.aldevia.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

/**
 * 应用级 SharedPreferences 读写
 */
public class SharedPreferencesUtil {
    private static final String PREFERENCES_NAME = "cn.aldevia.app.shared_preferences";

    private static SharedPreferences getPreferences() {
        // Looked up on every call rather than cached; the same file name always yields the same
        // preferences.
        return CommonUtil.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void keepShared(String key, @Nullable String value) {
        // apply updates memory at once and writes to disk asynchronously. A read right after sees
        // the new value, but a disk write failure is not reported.
        getPreferences().edit().putString(key, value).apply();
    }

    public static void keepShared(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static void keepShared(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static void keepShared(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    @Nullable
    public static String queryValue(String key) {
        // Returns null when the key is absent or holds a non-string value.
        return queryValue(key, null);
    }

    public static String queryValue(String key, String defValue) {
        try {
            return getPreferences().getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static long queryLongValue(String key) {
        try {
            // A missing key and a stored 0 both read as 0. The int and boolean readers behave the
            // same way, with 0 and false.
            return getPreferences().getLong(key, 0L);
        } catch (ClassCastException e) {
            return 0L;
        }
    }

    public static int queryIntValue(String key) {
        try {
            return getPreferences().getInt(key, 0);
        } catch (ClassCastException e) {
            return 0;
        }
    }

    public static boolean queryBooleanValue(String key) {
        try {
            return getPreferences().getBoolean(key, false);
        } catch (ClassCastException e) {
            return false;
        }
    }

    public static void deleteValue(String key) {
        // Removing an absent key has no effect.
        getPreferences().edit().remove(key).apply();
    }
}
