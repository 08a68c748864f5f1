/*
 * Gson model of one comparison: a field, a compare_type and a compare_value, all strings.
 */
package cn.aldevia.estate.api.models.sceneapi;

import com.google.gson.annotations.SerializedName;

public class SceneExtraCondition {
    public String field;
    @SerializedName("compare_type")
    public String compareType;
    @SerializedName("compare_value")
    public String compareValue;
}
