/*
 * Stand-in for the Alibaba Cloud Push SDK (not served publicly); only the members this app calls.
 */
package com.alibaba.sdk.android.ams.common.securitybox;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class SecurityBoxServiceFactory {

    /**
     * The app's key with the push service and its push device id.
     */
    public static SecurityBoxService getSecurityBoxService() {
        return new SecurityBoxService("", PushServiceFactory.getCloudPushService().getDeviceId());
    }
}
