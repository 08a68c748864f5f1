/*
 * Holds one home member with the integer role codes given in the class comment. isAdmin reduces
 * role to the management check, and houseRole plays no part in it. The class is Serializable with
 * a fixed serialVersionUID of 1, so the stream version does not shift when the class is
 * recompiled.
 */
package cn.aldevia.smarthome_v2_android.entity.family;

import java.io.Serializable;

/**
 * A member of a home. role: 1 creator, 2 admin, 3 member; houseRole: 1 owner, 2 relative, 3 tenant.
 */
public class HomeUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String nickname;
    private String phone;
    private String email;
    private String avatar;
    private String remark;
    /**
     * Kept as the text given. Nothing here parses or checks it.
     */
    private String expireTime;
    private String aliOpenId;
    /**
     * Primitive, so a member whose data carries no role reads 0, which isAdmin counts as not an
     * admin.
     */
    private int role;
    private int houseRole;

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

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getHouseRole() {
        return houseRole;
    }

    public void setHouseRole(int houseRole) {
        this.houseRole = houseRole;
    }

    /**
     * The home's creator (role 1) and its admins (role 2) manage it.
     */
    public boolean isAdmin() {
        // Example: role 1 or 2 gives true, while role 3 or an unset 0 gives false.
        return role == 1 || role == 2;
    }
}
