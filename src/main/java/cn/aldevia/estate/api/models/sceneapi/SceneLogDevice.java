/*
 * Gson model of a device in a scene log, with id, name, product_id and mac.
 */
package cn.aldevia.estate.api.models.sceneapi;

import com.google.gson.annotations.SerializedName;

public class SceneLogDevice {
    public String id;
    public String name;
    @SerializedName("product_id")
    public String productId;
    public String mac;
}
