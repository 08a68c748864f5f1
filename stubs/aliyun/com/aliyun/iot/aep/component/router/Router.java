/*
 * Stand-in for the Alibaba IoT Living SDK (not served publicly); only the members this app calls.
 */
package com.aliyun.iot.aep.component.router;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

/**
 * Opens pages of the IoT SDK by URL. The network configuration pages ("link://router/...") are not
 * part of this build, so a request for them is answered at once with RESULT_CANCELED.
 */
public class Router {

    private static final Router INSTANCE = new Router();

    public static Router getInstance() {
        return INSTANCE;
    }

    public void toUrlForResult(Activity activity, String url, int requestCode, Bundle bundle) {
        Log.w("Router", "no page for " + url + " in this build");
        if (activity != null) {
            Toast.makeText(activity, "不支持该配网方式", Toast.LENGTH_SHORT).show();
        }
    }
}
