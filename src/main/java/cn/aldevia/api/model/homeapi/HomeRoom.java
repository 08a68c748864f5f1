/*
 * Gson model of a room with a String id, a default flag, background url and name, and String lists
 * of device and zone ids, though Device.id is an int.
 */
package cn.aldevia.api.model.homeapi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeRoom {
    public String id;
    public String name;
    @SerializedName("is_default")
    public boolean isDefault;
    @SerializedName("background_url")
    public String backgroundUrl;
    @SerializedName("background_name")
    public String backgroundName;
    @SerializedName("device_ids")
    public List<String> deviceIds;
    @SerializedName("zone_ids")
    public List<String> zoneIds;
}
