/*
 * Stand-in for the Alibaba Cloud Push SDK (not served publicly); only the members this app calls.
 */
package com.alibaba.sdk.android.push.c;

import android.content.Context;
import android.util.Log;

/**
 * Arrival reports of the push service (name as the SDK's own build has it). There is no push
 * server to report to in this build, so reports are only logged.
 */
public class a_2 {

    private static a_2 sInstance;

    public static synchronized a_2 a(Context context) {
        if (sInstance == null) {
            sInstance = new a_2();
        }
        return sInstance;
    }

    public void a(String deviceId, String messageId, int type) {
        Log.d("MPS:report", "arrived message=" + messageId + " type=" + type);
    }
}
