/*
 * Gson payload pairing one numeric device id and an authority string with a list of numeric user
 * ids.
 */
package cn.aldevia.api.model.homeapi.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestHomeChangeDevicePermission {
    @SerializedName("device_id")
    public Integer deviceId;
    public String authority;
    @SerializedName("user_ids")
    public List<Integer> userIds;
}
