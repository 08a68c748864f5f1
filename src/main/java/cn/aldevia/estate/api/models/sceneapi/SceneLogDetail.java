/*
 * Gson model of one scene run record: record and scene ids, name, create_time, an int result, push
 * settings, and the actions and devices involved.
 */
package cn.aldevia.estate.api.models.sceneapi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SceneLogDetail {
    public String id;
    @SerializedName("scene_id")
    public String sceneId;
    public String name;
    @SerializedName("create_time")
    public String createTime;
    public int result;
    public ScenePushConfig push;
    public List<SceneLogAction> actions;
    public List<SceneLogDevice> devices;
}
