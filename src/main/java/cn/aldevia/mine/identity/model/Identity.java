/*
 * Holds a real-name verification record and persists the current user's latest one.
 * saveCurrentIdentity writes it as JSON under one SharedPreferences key, getCurrentIdentity parses
 * it back, and removeCurrentIdentity deletes it. getCertificateType maps a type name to the
 * numeric certificate type, the same numbering documented for typeInt.
 */
package cn.aldevia.mine.identity.model;

import androidx.annotation.Nullable;

import cn.aldevia.base.utils.JSONHelper;
import cn.aldevia.base.utils.SharedPreferencesUtil;

import java.io.Serializable;

/**
 * 实名认证信息
 */
public class Identity implements Serializable {
    /**
     * There is a single storage key, so saving a new record replaces the previous one.
     */
    private static final String CURRENT_IDENTITY = "CURRENT_IDENTITY";

    /**
     * 认证状态：0 审核中，1 审核通过，2 审核失败
     */
    public static final int STATUS_CHECKING = 0;
    public static final int STATUS_PASSED = 1;
    public static final int STATUS_FAILED = 2;

    private String id;
    private String userName;
    private String identityNumber;
    private String remark;
    /**
     * 证件类型名称，如 "身份证"
     */
    private String type;
    /**
     * 证件类型值：1 身份证，2 护照，3 军官证，4 港澳通行证
     */
    private int typeInt;
    /**
     * Holds one of STATUS_CHECKING, STATUS_PASSED or STATUS_FAILED.
     */
    private int status;
    private String frontId;
    private String backId;
    private String signDate;
    private String expiryDate;

    /**
     * 当前用户最新的实名认证信息，没有时返回null
     */
    @Nullable
    public static Identity getCurrentIdentity() {
        // Parses the string stored under CURRENT_IDENTITY with JSONHelper; all three static
        // methods go through that key.
        return JSONHelper.fromJson(SharedPreferencesUtil.queryValue(CURRENT_IDENTITY), Identity.class);
    }

    public static void saveCurrentIdentity(Identity identity) {
        // Serializes every field with JSONHelper.toJson, so getCurrentIdentity gets them all back.
        SharedPreferencesUtil.keepShared(CURRENT_IDENTITY, JSONHelper.toJson(identity));
    }

    public static void removeCurrentIdentity() {
        SharedPreferencesUtil.deleteValue(CURRENT_IDENTITY);
    }

    /**
     * 证件类型名称转为接口的证件类型值，未知类型返回null
     */
    @Nullable
    public static Integer getCertificateType(@Nullable String type) {
        // Null is checked first because a switch on a null String throws NullPointerException.
        if (type == null) {
            return null;
        }
        // Cases match by String.equals, so only exact names map; for example "护照" gives 2, while
        // "护照 " with a trailing space gives null.
        switch (type) {
            case "身份证":
                return 1;
            case "护照":
                return 2;
            case "军官证":
                return 3;
            case "港澳通行证":
                return 4;
            default:
                return null;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIdentityNumber() {
        return identityNumber;
    }

    public void setIdentityNumber(String identityNumber) {
        this.identityNumber = identityNumber;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * typeInt is stored separately from type, and nothing in this class keeps the two in step;
     * getCertificateType can derive the number from the name.
     */
    public int getTypeInt() {
        return typeInt;
    }

    public void setTypeInt(int typeInt) {
        this.typeInt = typeInt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFrontId() {
        return frontId;
    }

    public void setFrontId(String frontId) {
        this.frontId = frontId;
    }

    public String getBackId() {
        return backId;
    }

    public void setBackId(String backId) {
        this.backId = backId;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }
}
