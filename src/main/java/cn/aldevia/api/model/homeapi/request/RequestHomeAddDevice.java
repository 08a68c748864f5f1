/*
 * Gson body; the primitive sub_role is always written, as 0 if unset, unlike the boxed device_id.
 */
package cn.aldevia.api.model.homeapi.request;

import com.google.gson.annotations.SerializedName;

public class RequestHomeAddDevice {
    @SerializedName("device_id")
    public Integer deviceId;
    public String authority;
    @SerializedName("sub_role")
    public int subRole;
}
