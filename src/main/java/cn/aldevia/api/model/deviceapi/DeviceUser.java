/*
 * Gson model of a user attached to a device, with an int user_id and role plus an authority
 * string.
 */
package cn.aldevia.api.model.deviceapi;

import com.google.gson.annotations.SerializedName;

public class DeviceUser {
    @SerializedName("user_id")
    public int userId;
    public String nickname;
    public String phone;
    public String email;
    public int role;
    public String authority;
}
