/*
 * Stand-in for the Alibaba IoT Living SDK (not served publicly); only the members this app calls.
 */
package com.aliyun.iot.aep.sdk.login;

import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;

/**
 * Login state of the IoT account, set by the OpenAccount auth-code login.
 */
public class LoginBusiness {

    private static volatile boolean sLogin;

    public static boolean isLogin() {
        return sLogin;
    }

    public static void setLogin(boolean login) {
        sLogin = login;
    }

    public static void logout(ILogoutCallback callback) {
        sLogin = false;
        IoTCredentialManageImpl.clear();
        if (callback != null) {
            callback.onLogoutSuccess();
        }
    }
}
