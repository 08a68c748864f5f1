/*
 * Gson model of a home member; nickname maps to nickName, and role and house_role are separate
 * ints.
 */
package cn.aldevia.api.model.homeapi;

import com.google.gson.annotations.SerializedName;

public class HomeMember {
    @SerializedName("user_id")
    public int userId;
    @SerializedName("nickname")
    public String nickName;
    public String phone;
    public String email;
    public String avatar;
    public String remark;
    @SerializedName("expire_time")
    public String expireTime;
    public int role;
    @SerializedName("house_role")
    public int houseRole;
}
