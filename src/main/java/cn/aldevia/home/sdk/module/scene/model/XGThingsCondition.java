/*
 * Scene precondition comparing one attribute of a thing with value using the compare operator
 * text; the constructor sets type to "tml_attribute".
 */
package cn.aldevia.home.sdk.module.scene.model;

import com.google.gson.annotations.SerializedName;

/**
 * 物模型属性条件
 */
public class XGThingsCondition extends XGCondition {
    @SerializedName("thing_id")
    public String thingId;
    @SerializedName("product_id")
    public String productId;
    public String attribute;
    public String compare;
    public Object value;

    public XGThingsCondition() {
        type = "tml_attribute";
    }
}
