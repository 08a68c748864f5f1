/*
 * Gson model of one scene action, with snake_case JSON keys mapped through SerializedName; which
 * fields are filled depends on type.
 */
package cn.aldevia.estate.api.models.sceneapi;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * type: invoke_service (set device attributes), scene_enable (switch a scene on/off) or scene (run a scene).
 */
public class SceneAction {
    public String type;
    public String xnms;
    @SerializedName("thing_id")
    public String thingId;
    @SerializedName("product_id")
    public String productId;
    public String mac;
    public String service;
    public Map<String, Object> input;
    @SerializedName("thing_state")
    public int thingState;
    @SerializedName("scene_id")
    public String sceneId;
    public String description;
    public boolean enable;

    /**
     * Leaves every field at its default (null, 0 or false), so type stays null until it is set.
     */
    public SceneAction() {
    }

    /**
     * Sets only type; all other fields keep their defaults.
     */
    public SceneAction(@NonNull String type) {
        this.type = type;
    }
}
