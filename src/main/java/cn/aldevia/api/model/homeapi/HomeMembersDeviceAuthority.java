/*
 * Gson model of one user's device authorities; userId is boxed, so it may be null.
 */
package cn.aldevia.api.model.homeapi;

import cn.aldevia.api.model.deviceapi.DeviceAuthority;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeMembersDeviceAuthority {
    @SerializedName("user_id")
    public Integer userId;
    public List<DeviceAuthority> devices;
}
