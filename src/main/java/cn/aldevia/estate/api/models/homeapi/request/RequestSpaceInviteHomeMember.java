/*
 * Home member invite request: the invitee account, two role values, an authority string, an
 * all-devices flag and per-device authorities.
 */
package cn.aldevia.estate.api.models.homeapi.request;

import cn.aldevia.api.model.deviceapi.DeviceAuthority;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestSpaceInviteHomeMember {
    public String account;
    /**
     * Primitive ints are always serialized, so any role left unset goes out as 0.
     */
    public int role;
    @SerializedName("house_role")
    public int houseRole;
    public String authority;
    /**
     * 1 invites by account, 2 creates an invitation code (QR).
     */
    public int mode;
    @SerializedName("is_control_all_device")
    public boolean isControlAllDevice;
    public List<DeviceAuthority> devices;
}
