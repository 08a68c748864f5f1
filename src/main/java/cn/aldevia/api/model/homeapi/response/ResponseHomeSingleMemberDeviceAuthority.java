/*
 * Response for one user: user_id, an all-device flag and a device_list of DeviceAuthority entries.
 */
package cn.aldevia.api.model.homeapi.response;

import cn.aldevia.api.model.deviceapi.DeviceAuthority;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseHomeSingleMemberDeviceAuthority {
    /**
     * Unlike the Integer in the matching request, this is a primitive int, so an absent user_id
     * reads as 0.
     */
    @SerializedName("user_id")
    public int userId;
    @SerializedName("is_control_all_device")
    public boolean isControlAllDevice;
    @SerializedName("device_list")
    public List<DeviceAuthority> deviceList;
}
