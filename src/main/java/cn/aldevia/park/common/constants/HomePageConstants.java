/*
 * String keys that name home-page layouts, service entries, strings, drawables and config values,
 * plus one request code. Each key's value is identical to its own field name, so the keys act as
 * lookup identifiers shared by the code that passes them and the code that resolves them.
 */
package cn.aldevia.park.common.constants;

public class HomePageConstants {

    /**
     * 业务入口id
     */
    public   static final String LAYOUT_FRAGMENT_HOME_PAGE = "LAYOUT_FRAGMENT_HOME_PAGE";

    /**
     * Keys for the home page sections: community notice, banner, house and service grid.
     */
    public static final String LAYOUT_ITEM_COMMUNITY_NOTICE  = "LAYOUT_ITEM_COMMUNITY_NOTICE";
    public static final String LAYOUT_ITEM_BANNER = "LAYOUT_ITEM_BANNER";
    public static final String LAYOUT_ITEM_HOUSE = "LAYOUT_ITEM_HOUSE";
    public static final String LAYOUT_ITEM_SERVICE = "LAYOUT_ITEM_SERVICE";

    /**
     * Keys for the service editing screen and the layout of its items.
     */
    public   static final String LAYOUT_ACTIVITY_EDIT_SERVICE = "LAYOUT_ACTIVITY_EDIT_SERVICE";
    public static final String LAYOUT_ITEM_COMMON_SERVICE_EDIT = "LAYOUT_ITEM_COMMON_SERVICE_EDIT";

    /**
     * 业务名称
     */
    public static final String SERVICE_PAGE_FACE_IDENTIFY = "SERVICE_PAGE_FACE_IDENTIFY";
    public static final String SERVICE_PAGE_ELEVATOR = "SERVICE_PAGE_ELEVATOR";

    public static final String SERVICE_PAGE_HOTLINE = "SERVICE_PAGE_HOTLINE";
    public static final String SERVICE_PAGE_QR_CODE_OPEN_DOOR = "SERVICE_PAGE_QR_CODE_OPEN_DOOR";
    public static final String SERVICE_PAGE_VISITOR_APPOINTMENT = "SERVICE_PAGE_VISITOR_APPOINTMENT";
    /**
     * A layout key listed among the service names; it names the house-change screen.
     */
    public static final String LAYOUT_ACTIVITY_CHANGE_HOUSE = "LAYOUT_ACTIVITY_CHANGE_HOUSE";

    public static final String LAYOUT_DIALOG_ALERT = "LAYOUT_DIALOG_ALERT";


    /**
     * 字符串
     */
    public static final String STRING_SOCIAL_DETAIL = "STRING_SOCIAL_DETAIL";


    /**
     * 图片
     */
    public static final String DRAWABLE_NOTICE_N = "DRAWABLE_NOTICE_N";
    public static final String DRAWABLE_NOTICE_H = "DRAWABLE_NOTICE_H";
    public static final String DRAWABLE_JUMP_N = "DRAWABLE_JUMP_N";
    public static final String DRAWABLE_JOIN_N = "DRAWABLE_JOIN_N";
    public static final String DRAWABLE_REMOVE_N = "DRAWABLE_REMOVE_N";

    /**
     * url/key/variable
     */
    public static final String KEY_URL = "KEY_URL";
    /**
     * Config keys for the project and platform identity; only the key names are defined here, not
     * their values.
     */
    public static final String KEY_PROJECT_ID = "KEY_PROJECT_ID";
    public static final String KEY_CONFIG_PLATFORM_ID = "KEY_CONFIG_PLATFORM_ID";
    public static final String KEY_CONFIG_PLATFORM_KEY = "KEY_CONFIG_PLATFORM_KEY";
    /**
     * Request code 0x1001 (4097) for area selection; it must differ from other request codes
     * handled by the same activity or fragment.
     */
    public static final int SELECT_VIA_AREA_REQUEST_CODE = 0x1001;

}
