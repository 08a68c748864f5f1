/*
 * Gson payload that carries only an app_id string.
 */
package cn.aldevia.api.model.userapi.message.request;

import com.google.gson.annotations.SerializedName;

public class RequestUserUnregisterPushFcm {
    @SerializedName("app_id")
    public String appId;
}
