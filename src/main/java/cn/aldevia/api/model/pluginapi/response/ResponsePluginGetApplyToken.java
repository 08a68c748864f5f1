/*
 * Response with a token string and its expire_in integer.
 */
package cn.aldevia.api.model.pluginapi.response;

import com.google.gson.annotations.SerializedName;

public class ResponsePluginGetApplyToken {
    public String token;
    @SerializedName("expire_in")
    public int expireIn;
}
