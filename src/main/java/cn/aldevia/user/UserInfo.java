/*
 * Serializable user profile bean plus static helpers for the signed-in user. The current profile
 * is stored as one JSON string in SharedPreferences under a fixed key. saveCurrentUserInfo
 * compares the old and new JSON and notifies the home page component services only when they
 * differ. Birthday alert timestamps are stored separately under a key built from the SDK uid, so
 * each user keeps their own.
 */
package cn.aldevia.user;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.XLinkAgent;
import cn.aldevia.base.utils.JSONHelper;
import cn.aldevia.base.utils.SharedPreferencesUtil;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.IHomePageFragmentService;
import cn.aldevia.component.base.ISmartHomePageFragmentService;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
    public static final String PROPERTY_BIRTHDAY = "birthday";
    public static final String PROPERTY_CLOUD_INTERCOM_STATE = "cloud_intercom_state";
    // 未知
    public static final int ROLE_UNKNOWN = 0;
    // 业主
    public static final int ROLE_OWNER = 1;
    // 亲属
    public static final int ROLE_RELATIVES = 2;
    // 租户
    public static final int ROLE_TENANT = 3;
    /**
     * SharedPreferences key holding the whole profile as one JSON string.
     */
    private static final String CURRENT_USER_INFO = "CURRENT_USER_INFO";
    private long userId;
    private String openId;//平台用户唯一标识

    private int gender;//性别
    private String nickName;//昵称
    private String mobile;//手机号
    private String avatarUrl;//用户头像url

    private String birthday;//生日

    private String authorizeCode;//授权码

    /**
     * Stays 0, ROLE_UNKNOWN, when nothing sets it.
     */
    private int role;//角色（1：业主；2：亲属；3：租户）

    private String qqOpenId;
    private String wxOpenId;
    private String wbOpenId;
    private String otherOpenId;//其他平台openid
    private boolean pwdInitialized;//是否已初始化过账号密码
    /**
     * getProperty hands out this same map, so a caller's changes appear in the object and in its
     * next saved JSON.
     */
    private HashMap<String, Object> property;

    /**
     * New objects start with this set to true.
     */
    private boolean isCloudIntercomOn = true;//云对讲是否开启

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getQqOpenId() {
        return qqOpenId;
    }

    public void setQqOpenId(String qqOpenId) {
        this.qqOpenId = qqOpenId;
    }

    public String getWxOpenId() {
        return wxOpenId;
    }

    public void setWxOpenId(String wxOpenId) {
        this.wxOpenId = wxOpenId;
    }

    public String getWbOpenId() {
        return wbOpenId;
    }

    public void setWbOpenId(String wbOpenId) {
        this.wbOpenId = wbOpenId;
    }

    public String getOtherOpenId() {
        return otherOpenId;
    }

    public void setOtherOpenId(String otherOpenId) {
        this.otherOpenId = otherOpenId;
    }

    public boolean isPwdInitialized() {
        return pwdInitialized;
    }

    public void setPwdInitialized(boolean pwdInitialized) {
        this.pwdInitialized = pwdInitialized;
    }

    public HashMap<String, Object> getProperty() {
        return property;
    }

    public void setProperty(HashMap<String, Object> property) {
        this.property = property;
    }

    public boolean isCloudIntercomOn() {
        return isCloudIntercomOn;
    }

    public void setCloudIntercomOn(boolean cloudIntercomOn) {
        isCloudIntercomOn = cloudIntercomOn;
    }

    /**
     * 保存生日提醒时间戳，按当前用户 uid 区分
     *
     * @param timeStamp 提醒时间戳
     */
    public static void saveBirthdayAlertTimeStamp(long timeStamp) {
        // Writes only the current uid's key, so other users' stored timestamps are untouched.
        SharedPreferencesUtil.keepShared(getPersonalBirthdayKey(), timeStamp);
    }

    public static long getBirthdayAlertTimeStamp() {
        return SharedPreferencesUtil.queryLongValue(getPersonalBirthdayKey());
    }

    /**
     * 保存当前用户信息，键值为常量CURRENT_USER_INFO
     *
     * @param userInfo 用户信息
     */
    public static void saveCurrentUserInfo(UserInfo userInfo) {
        // The old JSON must be read before the write below; reading it afterwards would always
        // match the new value, and no change would ever be reported.
        String oldUserInfoJson = SharedPreferencesUtil.queryValue(CURRENT_USER_INFO);
        String newUserInfoJson = JSONHelper.toJson(userInfo);
        SharedPreferencesUtil.keepShared(CURRENT_USER_INFO, newUserInfoJson);

        // Compares serialized text, so the services hear of a first save or any field change, but
        // not of a save of an identical profile.
        if (!StringUtil.equals(oldUserInfoJson, newUserInfoJson)) {
            notifyUserInfoChanged(newUserInfoJson, oldUserInfoJson);
        }
    }

    private static void notifyUserInfoChanged(@NonNull String newUserInfoJson, @Nullable String oldUserInfoJson) {
        // Rebuilds the object from the saved JSON; if that yields null, neither service is
        // notified.
        UserInfo newUserInfo = JSONHelper.fromJson(newUserInfoJson, UserInfo.class);
        // Each service is optional and looked up on every change. The smart home service gets the
        // id, nickname and avatar pulled out of the profile. The home page service gets both the
        // new and the old JSON, the old one possibly null.
        ISmartHomePageFragmentService smartHomePageFragmentService = ComponentServiceFactory.getInstance().getComponentService(ISmartHomePageFragmentService.class);
        if (smartHomePageFragmentService != null && newUserInfo != null) {
            smartHomePageFragmentService.onUpdateUserInfo(newUserInfoJson, String.valueOf(newUserInfo.getUserId()), newUserInfo.getNickName(), newUserInfo.getAvatarUrl());
        }

        IHomePageFragmentService homePageFragmentService = ComponentServiceFactory.getInstance().getComponentService(IHomePageFragmentService.class);
        if (homePageFragmentService != null && newUserInfo != null) {
            homePageFragmentService.onUpdateUserInfo(newUserInfoJson, oldUserInfoJson);
        }
    }

    @NonNull
    public static String getCurrentUserId() {
        // Read from the agent's user manager rather than the saved profile, so it does not depend
        // on CURRENT_USER_INFO.
        return XLinkAgent.getInstance().getUserManager().getUserId();
    }

    /**
     * @return 当前保存的用户信息
     */
    public static UserInfo getCurrentUserInfo() {
        String json = SharedPreferencesUtil.queryValue(CURRENT_USER_INFO);
        // Callers such as getCurrentMobile treat a null result as no saved profile.
        return JSONHelper.fromJson(json, UserInfo.class);
    }

    public static void removeCurrentUserInfo() {
        // Removes only the profile; birthday timestamps under their per-uid keys remain.
        SharedPreferencesUtil.deleteValue(CURRENT_USER_INFO);
    }


    /**
     * 获取当前用户账号
     */
    @Deprecated
    @Nullable
    public static String getCurrentUserAccount() {
        return XLinkAgent.getInstance().getUserManager().getAccount();
    }

    /**
     * 获取当前用户手机号
     */
    @Nullable
    public static String getCurrentMobile() {
        UserInfo userInfo = getCurrentUserInfo();
        // Null when getCurrentUserInfo yields null; otherwise the stored mobile, which may itself
        // be null.
        return userInfo != null ? userInfo.getMobile() : null;
    }

    @NonNull
    private static String getPersonalBirthdayKey() {
        // Example: uid 1024 gives the key birthday_1024. The uid comes from XLinkSDK's user
        // manager, a different source from the one getCurrentUserId reads.
        return "birthday_" + XLinkSDK.getUserManager().getUid();
    }
}
