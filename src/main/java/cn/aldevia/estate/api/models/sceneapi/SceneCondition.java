/*
 * Gson model of one scene condition: a time range through params, or attribute checks on a thing
 * through condition.
 */
package cn.aldevia.estate.api.models.sceneapi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * type: time_range (params) or tml_attribute (thing attribute conditions).
 */
public class SceneCondition {
    /**
     * Kept when the JSON has no type key, because Gson builds the object through the implicit
     * no-arg constructor.
     */
    public String type = "tml_attribute";
    public SceneTimeRangeParams params;
    public String xnms;
    @SerializedName("thing_id")
    public String thingId;
    @SerializedName("product_id")
    public String productId;
    public String mac;
    @SerializedName("thing_state")
    public int thingState;
    public List<SceneExtraCondition> condition;
}
