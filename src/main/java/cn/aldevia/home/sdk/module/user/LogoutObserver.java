package cn.aldevia.home.sdk.module.user;

/**
 * 用户被登出
 */
public interface LogoutObserver {

    /**
     * @param code   原因编号：1 主动退出，2 在别处登录，3 凭证过期
     * @param reason 原因名（XLinkUserListener.LogoutReason 的常量名）
     */
    void onUserLogout(int code, String reason);
}
