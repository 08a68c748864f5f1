/*
 * Gson model of a whole scene: name and display data, the trigger list, one condition group, one
 * action group, edge gateways, and push settings keyed by a string.
 */
package cn.aldevia.estate.api.models.sceneapi;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class SceneCreated {
    public String name;
    public String icon;
    public int type;
    public String description;
    @SerializedName("exec_mode")
    public String execMode;
    @SerializedName("display_option")
    public String displayOption;
    @SerializedName("edge_gateways")
    public List<SceneEdgeGateway> edgeGateways;
    public List<SceneThingTrigger> triggers;
    public SceneConditionObject conditions;
    public SceneActionObject actions;
    @SerializedName("push_config")
    public Map<String, ScenePushConfig> pushConfig;

    public SceneCreated() {
    }

    /**
     * Shallow copy: the lists, the map and the nested objects are shared with other, so adding a
     * trigger to other.triggers after copying also shows up in this copy.
     */
    public SceneCreated(@NonNull SceneCreated other) {
        this.name = other.name;
        this.icon = other.icon;
        this.type = other.type;
        this.description = other.description;
        this.execMode = other.execMode;
        this.displayOption = other.displayOption;
        this.edgeGateways = other.edgeGateways;
        this.triggers = other.triggers;
        this.conditions = other.conditions;
        this.actions = other.actions;
        this.pushConfig = other.pushConfig;
    }
}
