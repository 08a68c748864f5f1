/*
 * Stand-in for the Alibaba IoT Living SDK (not served publicly); only the members this app calls.
 */
package com.aliyun.alink.linksdk.tmp.device.panel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.aliyun.alink.linksdk.tmp.device.panel.data.PanelMethodExtraData;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;

/**
 * Panel of one IoT device. With no IoT cloud or local channel in this build, every call completes
 * with success false and an answer carrying code 503.
 */
public class PanelDevice {

    private final String iotId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PanelDevice(String iotId) {
        this.iotId = iotId;
    }

    public String getIotId() {
        return iotId;
    }

    public void init(Context context, IPanelCallback callback) {
        fail(callback);
    }

    public void setProperties(String params, IPanelCallback callback, PanelMethodExtraData extraData) {
        fail(callback);
    }

    public void invokeService(String params, IPanelCallback callback) {
        fail(callback);
    }

    private void fail(final IPanelCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(false, "{\"code\":503,\"message\":\"device channel not available\"}");
            }
        });
    }
}
