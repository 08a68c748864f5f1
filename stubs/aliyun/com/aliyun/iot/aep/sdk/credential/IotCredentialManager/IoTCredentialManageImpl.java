/*
 * Stand-in for the Alibaba IoT Living SDK (not served publicly); only the members this app calls.
 */
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

import android.app.Application;
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;

/**
 * Holds the IoT token of the logged-in IoT account. A token exists only after an auth-code login;
 * refreshing without a login fails.
 */
public class IoTCredentialManageImpl {

    private static IoTCredentialManageImpl sInstance;
    private static volatile String sIoTToken;

    private IoTCredentialManageImpl() {
    }

    public static synchronized IoTCredentialManageImpl getInstance(Application application) {
        if (sInstance == null) {
            sInstance = new IoTCredentialManageImpl();
        }
        return sInstance;
    }

    public String getIoTToken() {
        return sIoTToken;
    }

    public static void setIoTToken(String token) {
        sIoTToken = token;
    }

    public static void clear() {
        sIoTToken = null;
    }

    public void asyncRefreshIoTCredential(IoTCredentialListener listener) {
        if (listener == null) {
            return;
        }
        if (LoginBusiness.isLogin() && sIoTToken != null) {
            IoTCredentialData data = new IoTCredentialData();
            data.iotToken = sIoTToken;
            listener.onRefreshIoTCredentialSuccess(data);
        } else {
            listener.onRefreshIoTCredentialFailed(new IoTCredentialManageError(-1, "not logged in"));
        }
    }
}
