// Stand-in for the UMeng common SDK (com.umeng.commonsdk): only the members the app calls.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.socialize.utils.ContextUtil;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String sAppKey;

    /**
     * Records the application context and the app key; no statistics are collected or sent.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        ContextUtil.setContext(context);
        sAppKey = appKey;
    }

    public static String getAppKey() {
        return sAppKey;
    }
}
