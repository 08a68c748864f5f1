/*
 * Callback for a user logout that carries which of the three reasons applied.
 */
package cn.aldevia.sdk.v5.listener;

/**
 * 用户被登出
 */
public interface XLinkUserListener {

    enum LogoutReason {
        /**
         * 用户主动退出
         */
        USER_LOGOUT,
        /**
         * 账号在别处登录
         */
        SINGLE_SIGN_KICK_OFF,
        /**
         * 凭证过期且无法刷新
         */
        TOKEN_EXPIRED
    }

    void onUserLogout(LogoutReason reason);
}
