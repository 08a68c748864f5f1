// Stand-in for the UMeng share/sign-in SDK (com.umeng.socialize): only the members the app calls.
package com.umeng.socialize.utils;

import android.content.Context;

/**
 * The application context the SDK was initialised with (UMConfigure.init or UMShareAPI.get).
 */
public class ContextUtil {
    private static Context sContext;

    public static void setContext(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return sContext;
    }
}
