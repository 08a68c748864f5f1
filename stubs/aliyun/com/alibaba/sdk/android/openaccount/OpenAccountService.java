/*
 * Stand-in for the Alibaba OpenAccount SDK (not served publicly); only the members this app calls.
 */
package com.alibaba.sdk.android.openaccount;

import android.content.Context;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import java.util.HashMap;
import java.util.Map;

/**
 * Signs in to the IoT account with an auth code handed out by the app's own server. The code is
 * taken as the account's open id; the session carries it under
 * otherInfo["openaccount_other_info"]["openId"].
 */
public class OpenAccountService {

    public void authCodeLogin(Context context, String authCode, LoginCallback callback) {
        if (callback == null) {
            return;
        }
        if (authCode == null || authCode.isEmpty()) {
            callback.onFailure(-1, "auth code is empty");
            return;
        }
        Map<String, Object> accountInfo = new HashMap<>();
        accountInfo.put("openId", authCode);
        Map<String, Object> otherInfo = new HashMap<>();
        otherInfo.put("openaccount_other_info", accountInfo);
        LoginBusiness.setLogin(true);
        IoTCredentialManageImpl.setIoTToken("iot-" + authCode);
        callback.onSuccess(new OpenAccountSession(otherInfo));
    }
}
