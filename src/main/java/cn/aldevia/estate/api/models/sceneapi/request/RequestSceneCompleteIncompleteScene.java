/*
 * Request body for completing a scene; callers must encode triggers, conditions and actions to
 * text themselves, whereas pushConfig is serialized as a nested object.
 */
package cn.aldevia.estate.api.models.sceneapi.request;

import cn.aldevia.estate.api.models.sceneapi.ScenePushConfig;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * triggers, conditions and actions are sent as JSON strings.
 */
public class RequestSceneCompleteIncompleteScene {
    public String triggers;
    public String conditions;
    public String actions;
    public String icon;
    @SerializedName("push_config")
    public Map<String, ScenePushConfig> pushConfig;
}
