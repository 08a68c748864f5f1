/*
 * Stand-in for the Alibaba Cloud Push SDK (not served publicly); only the members this app calls.
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

/**
 * Vendor push channel; this build has none, so registering records nothing and returns false.
 */
public class HuaWeiRegister {

    public static boolean register(Context context) {
        Log.i("HuaWeiRegister", "vendor push channel not available in this build");
        return false;
    }
}
