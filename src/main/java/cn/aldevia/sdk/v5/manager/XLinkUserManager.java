/*
 * Process-wide holder of the signed-in SDK user, reached through getInstance. It keeps one mutable
 * XLinkUser and hands out clones of it. After each of its user setters it pushes the auth string
 * and uid into the core SDK's user authorization, and its token setters also write to the app
 * agent's user manager. It serves as auth provider for REST calls, including per-plugin tokens. It
 * ends the session in three ways (user logout, single sign-on kick-off, token expiry on
 * reauthorization), each clearing the user and telling the listener why.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.base.XLinkAgent;
import cn.aldevia.restful.XLinkAuthProvider;
import cn.aldevia.restful.XLinkPluginAuthProvider;
import cn.aldevia.restful.api.plugin.PluginTypeEnum;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.http.HttpCallback;
import cn.aldevia.sdk.common.http.HttpRequest;
import cn.aldevia.sdk.common.http.HttpResponse;
import cn.aldevia.sdk.common.http.HttpRunnable;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.java.inner.PairingReadable;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.protocol.ProtocolManager;
import cn.aldevia.sdk.v5.listener.XLinkUserListener;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>
 * xlink sdk账号管理器
 *
 * </p>
 */

public class XLinkUserManager implements XLinkAuthProvider, XLinkPluginAuthProvider {

    private static final String TAG = "XLinkUserManager";
    /**
     * Only one listener is held; setting another replaces it.
     */
    private XLinkUserListener mListener;
    /**
     * Holds one access token per plugin type. ConcurrentHashMap rejects null keys, which is why
     * the plugin token methods return early on a null type.
     */
    private Map<PluginTypeEnum, String> mPluginAccessTokens = new ConcurrentHashMap<>();
    /**
     * Updated in place and never replaced, so callers get copies from getUser rather than this
     * instance.
     */
    private final XLinkUser mUser = new XLinkUser();

    private XLinkUserManager() {
    }

    /**
     * Treats 0 as no user: an id of 0 becomes the current uid, and any other id, such as 17, is
     * returned unchanged.
     */
    public static int getCurrentUserIdIfUserInvalid(int userId) {
        return userId != 0 ? userId : getInstance().getUid();
    }

    public static boolean isInvalidUserId(int userId) {
        return userId == 0;
    }

    /**
     * 内部使用，get当前用户信息
     *
     * @return 当前用户模型的副本
     */
    public XLinkUser getUser() {
        return mUser.clone();
    }

    /**
     * 内部使用
     */
    public void setUser(XLinkUser user) {
        // Copies the given user into the held model, then syncs the core SDK.
        this.mUser.update(user, true);
        updateUserInstance();
    }

    public void setExpiredTime(int expireTime) {
        this.mUser.setExpiredTime(expireTime);
        updateUserInstance();
    }

    public void setCloudAuthString(String authString) {
        this.mUser.setAuthString(authString);
        updateUserInstance();
    }

    @Override
    public void setAccessToken(String accessToken) {
        this.mUser.setAccessToken(accessToken);
        // the app's stored session too (whoever refreshes the tokens), which the next start signs in with
        XLinkAgent.getInstance().getUserManager().setToken(accessToken);
        updateUserInstance();
    }

    public void setUid(int uid) {
        this.mUser.setUid(uid);
        updateUserInstance();
    }

    @Override
    public void setRefreshToken(String refreshToken) {
        this.mUser.setRefreshToken(refreshToken);
        XLinkAgent.getInstance().getUserManager().setRefreshToken(refreshToken);
        updateUserInstance();
    }

    @Override
    public void onReauthorization() {
        tokenExpired();
    }

    @Override
    public String getPluginAppId(PluginTypeEnum pluginType) {
        // Without an SDK config there is no plugin id to look up, so null is returned.
        if (XLinkSDK.getConfig() != null){
            return XLinkSDK.getConfig().getXLinkApiConfig().getPluginId(pluginType);
        }else {
            return null;
        }
    }

    @Override
    public String getPluginAccessToken(PluginTypeEnum pluginType) {
        if (pluginType == null) {
            return null;
        }
        return mPluginAccessTokens.get(pluginType);
    }

    @Override
    public void setPluginAccessToken(PluginTypeEnum pluginType, String accessToken) {
        if (pluginType == null) {
            return;
        }
        mPluginAccessTokens.put(pluginType, accessToken);
    }

    @Override
    public String getAccessToken() {
        return mUser.getAccessToken();
    }

    @Override
    public String getRefreshToken() {
        return mUser.getRefreshToken();
    }

    public int getExpiredTime() {
        return mUser.getExpiredTime();
    }

    public int getAppId() {
        return mUser.getAppId();
    }

    public int getUid() {
        return mUser.getUid();
    }

    public String getAuthString() {
        return mUser.getAuthString();
    }

    public void removeDeviceSubscribedInfo(int userId, int deviceId, @NotNull final String devicemac, @Nullable final HttpCallback callback) {
        XLog.d(TAG, "remove pairing info:" + devicemac);
        PairingReadable pairingInfo = XLinkCoreDeviceManager.getInstance().getReadablePairingSession(devicemac);
        // The server record is deleted only when the device still has a valid pairing session, the
        // id is positive and the protocol version is at least 6. Otherwise the method returns
        // without calling the callback at all.
        if (pairingInfo != null && pairingInfo.isPairingSessionValid() && deviceId > 0 && ProtocolManager.getInstance().getProtocolVersion() >= 6) {
            XLinkHttpProxy.getInstance()
                    .deleteDeviceSubscribedInfo(userId, deviceId)
                    .enqueue(new HttpCallback<String>() {
                        @Override
                        public void onSuccess(@NotNull HttpRunnable<String> task, @NotNull HttpResponse<String> response) {
                            XLog.d(TAG, "remove device pairing info success:" + devicemac);
                            if (callback != null) {
                                callback.onSuccess(task, response);
                            }
                        }

                        @Override
                        public void onError(HttpRunnable<String> httpRun, HttpResponse<String> httpRes, Throwable error) {
                            XLog.d(TAG, "remove device pairing info fail:" + devicemac);
                            if (callback != null) {
                                callback.onError(httpRun, httpRes, error);
                            }
                        }

                        @Override
                        public void onCancel(HttpRunnable<String> httpRun, HttpRequest request) {
                            if (callback != null) {
                                callback.onCancel(httpRun, request);
                            }
                        }
                    });
        }
    }

    /**
     * sdk账号管理器监听器
     */
    public void setUserManagerListener(XLinkUserListener listener) {
        this.mListener = listener;
    }

    /**
     * Authorized means a positive id from getAppId, which reads the uid, plus a non-empty auth
     * string. cleanBeforeLogout resets both.
     */
    public boolean isUserAuthorized() {
        return mUser.getAppId() > 0 && !StringUtil.isEmpty(mUser.getAuthString());
    }

    /**
     * 退出登录的时候使用
     */
    public void logout() {
        // Only disconnects the cloud, unlike singleSignKickOff and tokenExpired, which stop the
        // SDK.
        cleanBeforeLogout();
        XLinkSDK.disconnectCloud();

        if (mListener != null) {
            mListener.onUserLogout(XLinkUserListener.LogoutReason.USER_LOGOUT);
        }
    }

    void singleSignKickOff() {
        cleanBeforeLogout();
        XLinkSDK.stop();

        if (mListener != null) {
            mListener.onUserLogout(XLinkUserListener.LogoutReason.SINGLE_SIGN_KICK_OFF);
        }
    }

    public void cleanBeforeLogout() {
        // Blanks the tokens and auth string and zeroes the uid through the model's own setters;
        // the expiry value is kept.
        XLog.d(TAG, "clean user info");
        mUser.setRefreshToken("");
        mUser.setAccessToken("");
        mUser.setAuthString("");
        mUser.setUid(0);
    }

    /**
     * Passes only the auth string and uid to the core SDK; tokens and expiry are not passed.
     */
    private void updateUserInstance() {
        XLinkCoreSDK.getInstance().getXLinkCoreUserAuthorize()
                .setAuthString(getAuthString())
                .setUid(getUid());
    }

    //AccessToken失效，内部使用
    private void tokenExpired() {
        // Reached through onReauthorization. It clears the user and stops the SDK before the
        // listener hears TOKEN_EXPIRED.
        cleanBeforeLogout();
        XLinkSDK.stop();

        if (mListener != null) {
            mListener.onUserLogout(XLinkUserListener.LogoutReason.TOKEN_EXPIRED);
        }
    }

    /**
     * The instance is created when the holder class is initialized on the first getInstance call.
     * The JVM runs that initialization once, so concurrent first calls share one instance.
     */
    private static class LazyHolder {
        private static final XLinkUserManager INSTANCE = new XLinkUserManager();
    }

    public static XLinkUserManager getInstance() {
        return LazyHolder.INSTANCE;
    }
}
