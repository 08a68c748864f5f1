/*
 * Same id, mac and product_id shape as the QR code reply.
 */
package cn.aldevia.api.model.deviceapi.response;

import com.google.gson.annotations.SerializedName;

public class ResponseDeviceSubscribeBySn {
    public int id;
    public String mac;
    @SerializedName("product_id")
    public String productId;
}
