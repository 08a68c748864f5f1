/*
 * Gson model of a scene summary; triggers, conditions and actions stay raw strings, and
 * push_config maps keys to ScenePushConfig entries.
 */
package cn.aldevia.estate.api.models.sceneapi;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class SceneIncomplete {
    public String id;
    public String name;
    public String triggers;
    public int type;
    public int from;
    public String icon;
    @SerializedName(value = "scene_id")
    public String sceneId;
    @SerializedName(value = "is_enable")
    public boolean enable;
    @SerializedName(value = "push_config")
    public Map<String, ScenePushConfig> pushConfig;
    public String conditions;
    public String actions;
}
