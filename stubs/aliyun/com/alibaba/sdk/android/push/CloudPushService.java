/*
 * Stand-in for the Alibaba Cloud Push SDK (not served publicly); only the members this app calls.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;

/**
 * The device's registration with the push service. The device id is made once per install and
 * kept in the app's preferences; registering answers with it at once.
 */
public class CloudPushService {

    private static final String PREFS = "cloud_push_stand_in";
    private static final String KEY_DEVICE_ID = "device_id";

    private Context context;
    private String deviceId;

    public void register(Context context, CommonCallback callback) {
        this.context = context.getApplicationContext();
        String id = getDeviceId();
        if (callback != null) {
            callback.onSuccess(id);
        }
    }

    public synchronized String getDeviceId() {
        if (deviceId == null && context != null) {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            deviceId = sp.getString(KEY_DEVICE_ID, null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_DEVICE_ID, deviceId).apply();
            }
        }
        return deviceId;
    }
}
