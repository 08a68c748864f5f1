/*
 * Gson model of a scene: identity and display fields, edge gateways, triggers, one condition
 * object, one action object, and push configs keyed by string. exec_mode and display_option stay
 * raw strings, while type and status are primitive ints that read 0 when absent.
 */
package cn.aldevia.estate.api.models.sceneapi;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class Scene {
    public String id;
    public String name;
    public String icon;
    public int type;
    public int status;
    public String description;
    @SerializedName("create_time")
    public String createTime;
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
}
