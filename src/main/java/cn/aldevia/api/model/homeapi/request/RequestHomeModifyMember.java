/*
 * Gson payload holding a member's int role, remark and expire_time string.
 */
package cn.aldevia.api.model.homeapi.request;

import com.google.gson.annotations.SerializedName;

public class RequestHomeModifyMember {
    public int role;
    public String remark;
    @SerializedName("expire_time")
    public String expireTime;
}
