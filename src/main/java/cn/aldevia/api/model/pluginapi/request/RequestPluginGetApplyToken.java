/*
 * Gson payload pairing an app_id with a corp_id, both as strings.
 */
package cn.aldevia.api.model.pluginapi.request;

import com.google.gson.annotations.SerializedName;

public class RequestPluginGetApplyToken {
    @SerializedName("app_id")
    public String appId;
    @SerializedName("corp_id")
    public String corpId;
}
