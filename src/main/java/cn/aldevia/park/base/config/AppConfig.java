/*
 * Reports which third-party and email login options the app offers; each of the five switches is
 * hard-coded to false, so every one reads as disabled.
 */
package cn.aldevia.park.base.config;

/**
 * APP配置信息
 */
public class AppConfig {

    /**
     * 微信登录是否开启
     */
    public static boolean isWechatEnabled() {
        // Constant result: nothing at runtime can turn this login on.
        return false;
    }

    /**
     * QQ登录是否开启
     */
    public static boolean isQQEnabled() {
        return false;
    }

    /**
     * 支付宝登录是否开启
     */
    public static boolean isAlipayEnabled() {
        return false;
    }

    /**
     * 微博登录是否开启
     */
    public static boolean isWeiBoEnabled() {
        return false;
    }

    /**
     * 邮箱登录 是否开启
     */
    public static boolean isEmailEnabled() {
        return false;
    }

}
