/*
 * Field definition shared by events and services: key, name, type, int min and max, a require flag
 * and a free-form extend map.
 */
package cn.aldevia.estate.api.models.productapi;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ThingModelField {
    public String field;
    @SerializedName("field_name")
    public ThingModelName fieldName;
    public ThingModelType type;
    public int min;
    public int max;
    public boolean require;
    public Map<String, Object> extend;
}
