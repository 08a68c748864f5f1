/*
 * Gson payload of app_id, a device_token string and a noticed flag.
 */
package cn.aldevia.api.model.userapi.message.request;

import com.google.gson.annotations.SerializedName;

public class RequestUserRegisterPushAli {
    @SerializedName("app_id")
    public String appId;
    @SerializedName("device_token")
    public String deviceToken;
    public boolean noticed;
}
