/*
 * Scene action invoking a named service on one thing, given by thing_id and product_id, with a
 * params map; type is fixed to "invoke_service".
 */
package cn.aldevia.home.sdk.module.scene.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 调用设备的服务（如设置属性）
 */
public class XGThingsAction extends XGAction {
    @SerializedName("thing_id")
    public String thingId;
    @SerializedName("product_id")
    public String productId;
    public String service;
    public Map<String, Object> params;

    public XGThingsAction() {
        type = "invoke_service";
    }
}
