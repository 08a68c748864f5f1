/*
 * Gson model of push settings: an app_id and the content to push.
 */
package cn.aldevia.estate.api.models.sceneapi;

import com.google.gson.annotations.SerializedName;

public class ScenePushConfig {
    @SerializedName("app_id")
    public String appId;
    public String content;
}
