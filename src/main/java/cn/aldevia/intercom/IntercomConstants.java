/*
 * String constants for the intercom module: the external intercom app's name and package, the
 * extra keys and values put on its intents, and the tags that adapters map to resource ids.
 */
package cn.aldevia.intercom;

public class IntercomConstants {

    public static final String ABB_INTERCOM_APP_NAME    = "ABB云对讲";
    public static final String ABB_INTERCOM_APP_PACKAGE = "cn.aldevia.zensun.abb";

    public static final String KEY_SERVICE_ACTION       = "KEY_SERVICE_ACTION";
    public static final String KEY_PASSWORD             = "KEY_PASSWORD";
    public static final String KEY_ACCOUNT              = "KEY_ACCOUNT";
    /**
     * Used as the class name of the explicit intent in createStartServiceIntent. The start action
     * string below goes into the KEY_SERVICE_ACTION extra, not the intent action.
     */
    public static final String COMMON_INTERCOM_APP_ENTRANCE     = "cn.aldevia.intercom.main.MainActivity";
    public static final String COMMON_INTERCOM_ACTION_SERVICE_START     = "cn.aldevia.cloudintercom.start";

    public static final String LAYOUT_PAGE_INTERCOMS       = "LAYOUT_PAGE_INTERCOMS";  //对讲列表页面layout id标签
    public static final String LAYOUT_ITEM_INTERCOMS       = "LAYOUT_ITEM_INTERCOMS";  //对讲列表项layout id标签

    public static final String RES_ICON_RIGHT_ARROW       = "RES_ICON_RIGHT_ARROW";  //右箭头标签
}
