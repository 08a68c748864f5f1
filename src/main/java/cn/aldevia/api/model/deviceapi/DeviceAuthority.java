/*
 * Gson model of one device's authority entry, with a boxed sub_role that may be null.
 */
package cn.aldevia.api.model.deviceapi;

import com.google.gson.annotations.SerializedName;

public class DeviceAuthority {
    public int id;
    public String authority;
    @SerializedName("sub_role")
    public Integer subRole;
}
