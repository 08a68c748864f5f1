/*
 * Gson model of one action output: field, field_name and value.
 */
package cn.aldevia.estate.api.models.sceneapi;

import com.google.gson.annotations.SerializedName;

public class SceneLogActionOutput {
    public String field;
    @SerializedName("field_name")
    public String fieldName;
    public String value;
}
