/*
 * Gson payload inviting an account with an int role, an all-device flag written as
 * is_control_all_device, and a list of DeviceAuthority entries.
 */
package cn.aldevia.api.model.homeapi.request;

import cn.aldevia.api.model.deviceapi.DeviceAuthority;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestHomeMemberInviteWithDeviceAuthority {
    public String account;
    public int role;
    @SerializedName("is_control_all_device")
    public boolean isControlAllDevice;
    public List<DeviceAuthority> devices;
}
