/*
 * Gson model naming an edge gateway by its mac and product_id.
 */
package cn.aldevia.estate.api.models.sceneapi;

import com.google.gson.annotations.SerializedName;

public class SceneEdgeGateway {
    public String mac;
    @SerializedName("product_id")
    public String productId;
}
