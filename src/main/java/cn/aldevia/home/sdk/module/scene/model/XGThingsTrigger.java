/*
 * Scene trigger on a thing attribute compared with value using the compare text; the constructor
 * sets type to "tml", one of the names XGTrigger uses.
 */
package cn.aldevia.home.sdk.module.scene.model;

import com.google.gson.annotations.SerializedName;

/**
 * 物模型触发：设备的属性满足比较条件时触发
 */
public class XGThingsTrigger extends XGTrigger {
    @SerializedName("thing_id")
    public String thingId;
    @SerializedName("product_id")
    public String productId;
    public String attribute;
    public String compare;
    public Object value;

    public XGThingsTrigger() {
        type = "tml";
    }
}
