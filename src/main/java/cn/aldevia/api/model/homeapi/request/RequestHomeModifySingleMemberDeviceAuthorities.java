/*
 * Gson payload for one user id: an all-device flag and a device_list of DeviceAuthority entries.
 */
package cn.aldevia.api.model.homeapi.request;

import cn.aldevia.api.model.deviceapi.DeviceAuthority;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestHomeModifySingleMemberDeviceAuthorities {
    @SerializedName("user_id")
    public Integer userId;
    /**
     * This is a primitive boolean, so an unset flag serializes as false rather than being left
     * out.
     */
    @SerializedName("is_control_all_device")
    public boolean isControlAllDevice;
    @SerializedName("device_list")
    public List<DeviceAuthority> deviceList;
}
