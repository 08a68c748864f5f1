/*
 * Response with an app_id, a url, a link_url and an int duration.
 */
package cn.aldevia.api.model.pluginapi.response;

import com.google.gson.annotations.SerializedName;

public class ResponsePluginGetSplashWndPictureInfo {
    @SerializedName("app_id")
    public String appId;
    public String url;
    @SerializedName("link_url")
    public String linkUrl;
    public int duration;
}
