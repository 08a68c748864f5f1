/*
 * Stand-in for the Alibaba IoT Living SDK (not served publicly); only the members this app calls.
 */
package com.aliyun.iot.aep.sdk.apiclient.callback;

/**
 * Answer of the IoT cloud API: code 200 on success, data a JSONObject, a JSONArray or a plain
 * value.
 */
public class IoTResponse {

    private final int code;
    private final Object data;
    private final String message;
    private final String localizedMsg;

    public IoTResponse(int code, Object data, String message, String localizedMsg) {
        this.code = code;
        this.data = data;
        this.message = message;
        this.localizedMsg = localizedMsg;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getLocalizedMsg() {
        return localizedMsg;
    }
}
