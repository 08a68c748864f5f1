/*
 * Gson model of one action input in a scene log: field, its display name, symbol, value and
 * value_specs.
 */
package cn.aldevia.estate.api.models.sceneapi;

import com.google.gson.annotations.SerializedName;

public class SceneLogActionInput {
    public String field;
    @SerializedName("field_name")
    public String fieldName;
    public String symbol;
    public String value;
    @SerializedName("value_specs")
    public String valueSpecs;
}
