/*
 * Account model for the SDK user, holding access and refresh tokens, an authorization string, a
 * user id and an expiry value. It supplies the JSON mapping, copy and equality hooks that
 * AbsTransmitModel requires. Identity rests on the user id alone.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.model.AbsTransmitModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>
 * xlink sdk账号的model，包装了用户accessToken，authString，appId等账号信息
 *
 * </p>
 */

public class XLinkUser extends AbsTransmitModel<XLinkUser> {

    private static final String JSON_FIELD_ACCESS_TOKEN = "access_token";
    private static final String JSON_FIELD_REFRESH_TOKEN = "refresh_token";
    private static final String JSON_FIELD_AUTHORIZE = "authorize";
    private static final String JSON_FIELD_USER_ID = "user_id";
    private static final String JSON_FIELD_EXPIRE_IN = "expire_in";

    private String mAccessToken;
    private String mRefreshToken;
    private String mAuthString;
    private int mUid;
    private int mExpiredTime;


    public XLinkUser() {
    }

    /**
     * Parses the JSON string through the base class updateModel and is declared to throw
     * IllegalArgumentException.
     */
    @Deprecated
    public XLinkUser(@NotNull String jsonString) throws IllegalArgumentException {
        super.updateModel(jsonString);
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    /**
     * The access token and authorization string pass through StringUtil.wrapEmptyString, while the
     * refresh token is stored as given.
     */
    public void setAccessToken(String accessToken) {
        this.mAccessToken = StringUtil.wrapEmptyString(accessToken);
    }

    public void setRefreshToken(String refreshToken) {
        this.mRefreshToken = refreshToken;
    }

    /**
     * Reads the user id field, so it always equals getUid.
     */
    public int getAppId() {
        return mUid;
    }

    public int getExpiredTime() {
        return mExpiredTime;
    }

    public void setExpiredTime(int expiredTime) {
        this.mExpiredTime = expiredTime;
    }

    public String getAuthString() {
        return mAuthString;
    }

    public void setAuthString(String authString) {
        this.mAuthString = StringUtil.wrapEmptyString(authString);
    }

    public int getUid() {
        return mUid;
    }

    public void setUid(int uid) {
        this.mUid = uid;
    }

    @Override
    protected void copy(@NotNull XLinkUser des, @NotNull XLinkUser source, boolean withHashKey) {
        des.mAccessToken = source.mAccessToken;
        des.mRefreshToken = source.mRefreshToken;
        des.mAuthString = source.mAuthString;
        des.mUid = source.mUid;
        des.mExpiredTime = source.mExpiredTime;
    }

    @NotNull
    @Override
    protected XLinkUser generateInstance(@Nullable JSONObject json) {
        XLinkUser user = new XLinkUser();
        if (json != null) {
            user.mUid = json.getInt(JSON_FIELD_USER_ID);
            user.mAccessToken = json.optString(JSON_FIELD_ACCESS_TOKEN);
            user.mRefreshToken = json.optString(JSON_FIELD_REFRESH_TOKEN);
            user.mAuthString = json.optString(JSON_FIELD_AUTHORIZE);
            user.mExpiredTime = json.optInt(JSON_FIELD_EXPIRE_IN);
        }
        return user;
    }

    @Override
    protected void putJson(@NotNull JsonBuilder builder) {
        builder.put(JSON_FIELD_ACCESS_TOKEN, StringUtil.wrapEmptyString(mAccessToken))
                .put(JSON_FIELD_REFRESH_TOKEN, StringUtil.wrapEmptyString(mRefreshToken))
                .put(JSON_FIELD_AUTHORIZE, StringUtil.wrapEmptyString(mAuthString))
                .put(JSON_FIELD_EXPIRE_IN, StringUtil.wrapEmptyString(Integer.valueOf(mExpiredTime)))
                .put(JSON_FIELD_USER_ID, StringUtil.wrapEmptyString(Integer.valueOf(mUid)));
    }

    @Override
    protected boolean isFieldEquals(@NotNull XLinkUser obj) {
        return obj.mUid == this.mUid;
    }

    @Override
    protected int generateHashCode(int objHashCode) {
        return mUid;
    }

}
