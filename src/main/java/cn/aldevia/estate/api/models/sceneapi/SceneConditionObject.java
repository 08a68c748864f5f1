/*
 * Gson model wrapping a list of scene conditions with their operation_type.
 */
package cn.aldevia.estate.api.models.sceneapi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SceneConditionObject {
    @SerializedName("operation_type")
    public String operationType;
    public List<SceneCondition> list;
}
