/*
 * Stand-in for the Alibaba IoT Living SDK (not served publicly); only the members this app calls.
 */
package com.aliyun.iot.aep.sdk.apiclient;

import android.os.Handler;
import android.os.Looper;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import java.util.HashSet;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends requests to the IoT cloud API. This build has no IoT cloud: the account calls the voice
 * page uses (Taobao binding) are kept in memory for the running process, every other path answers
 * code 503 "IoT cloud not available". Answers arrive on the main thread.
 */
public class IoTAPIClient {

    public static final int CODE_UNAVAILABLE = 503;

    private static final Set<String> BOUND_ACCOUNTS = new HashSet<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    IoTAPIClient() {
    }

    public void send(final IoTRequest request, final IoTCallback callback) {
        final IoTResponse response = answer(request);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResponse(request, response);
                }
            }
        });
    }

    private static IoTResponse answer(IoTRequest request) {
        String path = request.getPath() == null ? "" : request.getPath();
        Object type = request.getParams().get("accountType");
        String accountType = type == null ? "TAOBAO" : String.valueOf(type);
        synchronized (BOUND_ACCOUNTS) {
            switch (path) {
                case "/account/taobao/bind":
                    if (request.getParams().get("authCode") == null
                            || String.valueOf(request.getParams().get("authCode")).isEmpty()) {
                        return new IoTResponse(400, null, "authCode missing", "授权码为空");
                    }
                    BOUND_ACCOUNTS.add("TAOBAO");
                    return new IoTResponse(200, new JSONObject(), "success", null);
                case "/account/thirdparty/get":
                    if (BOUND_ACCOUNTS.contains(accountType)) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("accountType", accountType);
                        } catch (JSONException ignore) {
                        }
                        return new IoTResponse(200, data, "success", null);
                    }
                    return new IoTResponse(2064, null, "account not bound", "未绑定");
                case "/account/thirdparty/unbind":
                    if (BOUND_ACCOUNTS.remove(accountType)) {
                        return new IoTResponse(200, new JSONObject(), "success", null);
                    }
                    return new IoTResponse(2064, null, "account not bound", "未绑定");
                default:
                    return new IoTResponse(CODE_UNAVAILABLE, null, "IoT cloud not available", "阿里云服务不可用");
            }
        }
    }
}
