/*
 * String constants, mostly key names, shared by the modules for URLs, project details and a
 * first-launch flag.
 */
package cn.aldevia.base;

public class BaseConstants {

    /**
     * 用户协议URL
     */
    public final static String APP_SERVER_PROTOCOL_URL = "APP_SERVER_PROTOCOL_URL";
    /**
     * 隐私政策URL
     */
    public final static String APP_PRIVATE_PROTOCOL_URL = "APP_PRIVATE_PROTOCOL_URL";
    /**
     * 项目拥有者
     */
    public final static String APP_PROJECT_OWNER = "APP_PROJECT_OWNER";

    /**
     * 项目业务标识
     */
    public final static String APP_PROJECT_BUSINESS = "APP_PROJECT_BUSINESS";

    /**
     * 是否是首次打开app
     */
    public final static String KEY_IS_APP_USED = "KEY_IS_APP_NEVER_USED";

}
