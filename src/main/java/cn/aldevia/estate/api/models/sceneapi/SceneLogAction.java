/*
 * Gson model of one action entry in a scene log, holding service-call fields, notice fields such
 * as content and rules, and an integer result.
 */
package cn.aldevia.estate.api.models.sceneapi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SceneLogAction {
    @SerializedName(value = "scene_id")
    public Object sceneId;
    @SerializedName(value = "scene_name")
    public String sceneName;
    @SerializedName(value = "push_order")
    public Boolean pushOrder;
    @SerializedName(value = "product_id")
    public String productId;
    @SerializedName(value = "thing_id")
    public String thingId;
    /**
     * Keeps the value invoke_service whenever the JSON omits type.
     */
    public String type = "invoke_service";
    @SerializedName(value = "service_type")
    public String serviceType;
    @SerializedName(value = "service_subclass")
    public String serviceSubclass;
    public List<SceneLogActionInput> inputs;
    public List<SceneLogActionOutput> outputs;
    public String contentType;
    public String content;
    public String time;
    @SerializedName(value = "notice_name")
    public String noticeName;
    public List<SceneActionNoticeRule> rules;
    public Boolean enable;
    /**
     * Primitive int, so a missing result reads as 0.
     */
    public int result;
    public String xnms;
}
