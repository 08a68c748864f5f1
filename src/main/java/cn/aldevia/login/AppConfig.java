/*
 * Fixed feature switches: all five methods return false, so every check on them takes the disabled
 * path.
 */
package cn.aldevia.login;

/**
 * 记录app自定义选项
 */

public class AppConfig {

    public static boolean isWechatEnabled() {
        return false;
    }

    public static boolean isQQEnabled() {
        return false;
    }

    public static boolean isAlipayEnabled() {
        return false;
    }

    public static boolean isWeiBoEnabled() {
        return false;
    }

    public static boolean isEmailEnabled() {
        return false;
    }
}
