/*
 * Stand-in for the Alibaba IoT Living SDK (not served publicly); only the members this app calls.
 */
package com.aliyun.alink.linksdk.tools;

import android.util.Log;

/**
 * Log gate: messages below the level are dropped. Levels as android.util.Log (2 verbose .. 6 error).
 */
public class ALog {

    private static byte sLevel = 4;

    public static void setLevel(byte level) {
        sLevel = level;
    }

    public static byte getLevel() {
        return sLevel;
    }

    public static void d(String tag, String msg) {
        if (sLevel <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
