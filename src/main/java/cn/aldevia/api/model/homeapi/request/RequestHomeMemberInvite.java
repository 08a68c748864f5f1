/*
 * Gson payload inviting an account with an int role, an authority string and an expire_time
 * string.
 */
package cn.aldevia.api.model.homeapi.request;

import com.google.gson.annotations.SerializedName;

public class RequestHomeMemberInvite {
    public String account;
    public int role;
    public String authority;
    @SerializedName("expire_time")
    public String expireTime;
}
