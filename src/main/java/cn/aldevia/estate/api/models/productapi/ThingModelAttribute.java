/*
 * Gson model of one thing-model attribute; the bounds and the default arrive as strings, and the
 * key default maps to defaultValue because default is a Java keyword.
 */
package cn.aldevia.estate.api.models.productapi;

import com.google.gson.annotations.SerializedName;

public class ThingModelAttribute {
	public String access;
	public ThingModelType type;
	@SerializedName("field_name")
	public ThingModelName fieldName;
	@SerializedName("default")
	public String defaultValue;
	public String min;
	public String max;
	public String field;
	public String symbol;
}
