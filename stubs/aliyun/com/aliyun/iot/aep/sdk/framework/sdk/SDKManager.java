/*
 * Stand-in for the Alibaba IoT Living SDK (not served publicly); only the members this app calls.
 */
package com.aliyun.iot.aep.sdk.framework.sdk;

import android.app.Application;

public class SDKManager {

    private static volatile boolean sInitialized;

    public static void init(Application application) {
        sInitialized = application != null;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
