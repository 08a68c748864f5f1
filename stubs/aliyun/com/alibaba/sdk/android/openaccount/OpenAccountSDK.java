/*
 * Stand-in for the Alibaba OpenAccount SDK (not served publicly); only the members this app calls.
 */
package com.alibaba.sdk.android.openaccount;

import java.util.HashMap;
import java.util.Map;

public class OpenAccountSDK {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = SERVICES.get(clazz);
        if (service == null && clazz == OpenAccountService.class) {
            service = new OpenAccountService();
            SERVICES.put(clazz, service);
        }
        return (T) service;
    }
}
