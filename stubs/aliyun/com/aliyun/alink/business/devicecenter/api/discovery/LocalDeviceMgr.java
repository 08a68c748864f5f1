/*
 * Stand-in for the Alibaba IoT Living SDK (not served publicly); only the members this app calls.
 */
package com.aliyun.alink.business.devicecenter.api.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Finds IoT devices on the local network. This build has no local discovery: a discovery finds
 * nothing, and asking a device for its token fails after the given timeout.
 */
public class LocalDeviceMgr {

    private static final LocalDeviceMgr INSTANCE = new LocalDeviceMgr();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean discovering;

    public static LocalDeviceMgr getInstance() {
        return INSTANCE;
    }

    public void startDiscovery(Context context, IDiscoveryListener listener) {
        discovering = true;
    }

    public void stopDiscovery() {
        discovering = false;
    }

    public boolean isDiscovering() {
        return discovering;
    }

    public void getDeviceToken(String productKey, String deviceName, int timeout, final IOnDeviceTokenGetListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onFail("timeout");
            }
        }, Math.max(0, timeout));
    }
}
