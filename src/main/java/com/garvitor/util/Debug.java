/*
 * Stands in for the SIP SDK's Debug helper (its source is not in the tree): log lines under a tag.
 */
package com.garvitor.util;

import android.util.Log;

public class Debug {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
