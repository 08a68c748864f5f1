/*
 * Gson model of a linked device: its device id, name, product id and product key, plus the
 * ext_device_id and ext_product_id values carried in the same record.
 */
package cn.aldevia.estate.api.models.homelinkapi;

import com.google.gson.annotations.SerializedName;

public class HomeLinkDevice {
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("device_name")
    public String deviceName;
    @SerializedName("product_id")
    public String productId;
    @SerializedName("product_key")
    public String productKey;
    @SerializedName("ext_device_id")
    public String extDeviceId;
    @SerializedName("ext_product_id")
    public String extProductId;
}
