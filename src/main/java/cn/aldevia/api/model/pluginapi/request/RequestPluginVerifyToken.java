/*
 * Gson payload with an app_id and the token string to check.
 */
package cn.aldevia.api.model.pluginapi.request;

import com.google.gson.annotations.SerializedName;

public class RequestPluginVerifyToken {
    @SerializedName("app_id")
    public String appId;
    public String token;
}
