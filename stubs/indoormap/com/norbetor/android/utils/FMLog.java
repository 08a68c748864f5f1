/*
 * Stand-in for the indoor-map SDK (2.2.0) that the app carries under the renamed package
 * com.norbetor.android, together with its native kernel; no public registry serves it. A plain
 * renderer stand-in: maps open at once (no map files), layers and markers are kept in memory and
 * drawn flat onto the map view, fitted to the view; no native code is used.
 */
package com.norbetor.android.utils;

import android.util.Log;

/**
 * SDK log.
 */
public class FMLog {

    private FMLog() {
    }

    public static void le(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void ld(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
