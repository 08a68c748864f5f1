/*
 * Gson model of one device record. Snake_case JSON keys map onto camelCase fields through
 * @SerializedName, and unannotated fields use their own names.
 */
package cn.aldevia.api.model.deviceapi;

import com.google.gson.annotations.SerializedName;

public class Device {
    public int id;
    public String name;
    public String mac;
    public String sn;
    @SerializedName("product_id")
    public String productId;
    public String authority;
    @SerializedName("sub_role")
    public Integer subRole;
    @SerializedName("is_online")
    public boolean isOnline;
    @SerializedName("is_active")
    public boolean isActive;
    @SerializedName("is_gateway_device")
    public boolean isGatewayDevice;
    @SerializedName("gateway_id")
    public int gatewayId;
    public int source;
    @SerializedName("active_code")
    public String activeCode;
    @SerializedName("active_date")
    public String activeDate;
    @SerializedName("authorize_code")
    public String authorizeCode;
    @SerializedName("firmware_mod")
    public String firmwareMod;
    /**
     * Versions arrive as numbers, while the mod fields and the dates are kept as strings.
     */
    @SerializedName("firmware_version")
    public int firmwareVersion;
    @SerializedName("mcu_mod")
    public String mcuMod;
    @SerializedName("mcu_version")
    public int mcuVersion;
    @SerializedName("last_login")
    public String lastLogin;
    @SerializedName("soft_init_date")
    public String softInitDate;
    @SerializedName("subscribe_date")
    public String subscribeDate;
    @SerializedName("has_pairing")
    public boolean hasPairing;
    @SerializedName("pairing_id")
    public String pairingId;
    @SerializedName("pairing_key")
    public String pairingKey;
}
