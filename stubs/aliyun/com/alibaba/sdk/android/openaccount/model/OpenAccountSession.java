/*
 * Stand-in for the Alibaba OpenAccount SDK (not served publicly); only the members this app calls.
 */
package com.alibaba.sdk.android.openaccount.model;

import java.util.HashMap;
import java.util.Map;

public class OpenAccountSession {

    private final Map<String, Object> otherInfo;

    public OpenAccountSession(Map<String, Object> otherInfo) {
        this.otherInfo = otherInfo == null ? new HashMap<String, Object>() : otherInfo;
    }

    public Map<String, Object> getOtherInfo() {
        return otherInfo;
    }
}
