package cn.aldevia.smarthome_v2_android.ui.member.model;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * A member's right on one device of the home: authority "R" (read) or "RW" (read and control), and
 * the sub role, unset unless the server gave one.
 */
public class SHDeviceAuthority implements Serializable {

    private String id;
    private String authority;
    @Nullable
    private Integer subRole;

    public SHDeviceAuthority(String id, String authority) {
        this.id = id;
        this.authority = authority;
    }

    public SHDeviceAuthority(String id, String authority, @Nullable Integer subRole) {
        this.id = id;
        this.authority = authority;
        this.subRole = subRole;
    }

    public String getId() {
        return id;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    @Nullable
    public Integer getSubRole() {
        return subRole;
    }

    public void setSubRole(@Nullable Integer subRole) {
        this.subRole = subRole;
    }
}
