/*
 * Gson body pairing a product_id with an sn string.
 */
package cn.aldevia.api.model.deviceapi.request;

import com.google.gson.annotations.SerializedName;

public class RequestDeviceSubscribeBySn {
    @SerializedName("product_id")
    public String productId;
    public String sn;
}
