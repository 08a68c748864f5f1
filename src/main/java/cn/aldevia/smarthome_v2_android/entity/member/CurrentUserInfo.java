/*
 * Holds the signed-in user's membership in the current home. The fields match HomeUser, but role
 * and houseRole use enum types from the two REST SDKs in place of int codes. It is a plain holder
 * that is not Serializable, so it cannot go into an Intent or Bundle as a Serializable extra as it
 * stands.
 */
package cn.aldevia.smarthome_v2_android.entity.member;

import cn.aldevia.home.sdk.restful.XGRestfulEnum;
import cn.aldevia.restful.XLinkRestfulEnum;

/**
 * The signed-in user as a member of the current home, with typed roles.
 */
public class CurrentUserInfo {

    private String userId;
    private String nickname;
    private String phone;
    private String email;
    private String avatar;
    private String remark;
    private String expireTime;
    private String aliOpenId;
    /**
     * Null until setRole is called, and a switch on a null enum throws NullPointerException, so
     * check it first. Comparing with == is fine for null.
     */
    private XLinkRestfulEnum.HomeUserType role;
    /**
     * Typed with an enum from a different SDK than role, and each is set on its own; nothing here
     * derives one from the other.
     */
    private XGRestfulEnum.HouseUserType houseRole;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getAliOpenId() {
        return aliOpenId;
    }

    public void setAliOpenId(String aliOpenId) {
        this.aliOpenId = aliOpenId;
    }

    public XLinkRestfulEnum.HomeUserType getRole() {
        return role;
    }

    public void setRole(XLinkRestfulEnum.HomeUserType role) {
        this.role = role;
    }

    public XGRestfulEnum.HouseUserType getHouseRole() {
        return houseRole;
    }

    public void setHouseRole(XGRestfulEnum.HouseUserType houseRole) {
        this.houseRole = houseRole;
    }

}
