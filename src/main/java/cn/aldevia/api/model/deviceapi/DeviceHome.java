/*
 * Gson model of a device entry carrying a String home_id alongside the int device id; snake_case
 * keys are mapped by @SerializedName.
 */
package cn.aldevia.api.model.deviceapi;

import com.google.gson.annotations.SerializedName;

public class DeviceHome {
    public int id;
    public String name;
    public String mac;
    public String sn;
    @SerializedName("product_id")
    public String productId;
    @SerializedName("home_id")
    public String homeId;
    public String authority;
    @SerializedName("is_online")
    public boolean isOnline;
    @SerializedName("is_gateway_device")
    public boolean isGatewayDevice;
    @SerializedName("gateway_id")
    public int gatewayId;
}
