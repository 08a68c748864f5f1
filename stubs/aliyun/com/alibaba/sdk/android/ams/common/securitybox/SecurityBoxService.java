/*
 * Stand-in for the Alibaba Cloud Push SDK (not served publicly); only the members this app calls.
 */
package com.alibaba.sdk.android.ams.common.securitybox;

public class SecurityBoxService {

    private final String appKey;
    private final String mpsDeviceId;

    public SecurityBoxService(String appKey, String mpsDeviceId) {
        this.appKey = appKey;
        this.mpsDeviceId = mpsDeviceId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getMpsDeviceId() {
        return mpsDeviceId;
    }
}
