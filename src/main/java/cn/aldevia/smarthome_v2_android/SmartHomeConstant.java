/*
 * Shared string keys for the smart-home module: screen and bundle keys, JSON config names,
 * scene-switch option keys, resource lookup keys, data keys, device event names and event field
 * names. As interface members they are implicitly public static final. Code that stores or
 * receives these keys compares the string values, not the constant names, so changing a value
 * separates it from anything that used the old one.
 */
package cn.aldevia.smarthome_v2_android;

public interface SmartHomeConstant {

    /**
     * Each value here equals its constant name, so KEY_HOUSE_ID ("KEY_HOUSE_ID") and
     * DATA_KEY_HOUSE_ID ("DATA_KEY_HOUSE_ID") remain distinct keys.
     */
    String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    String KEY_CATEGORY_ID = "KEY_CATEGORY_ID";
    String KEY_DEVICE_POINT_ID = "KEY_DEVICE_POINT_ID";
    String KEY_PRODUCT_ID = "KEY_PRODUCT_ID";
    String KEY_PRODUCT_CATEGORY_ARRAY = "KEY_PRODUCT_CATEGORY_ARRAY";

    String JSON_CONFIG_PRODUCT = "JSON_CONFIG_PRODUCT";
    String JSON_CONFIG_RULE = "JSON_CONFIG_RULE";
    String JSON_CONFIG_CATEGORY = "JSON_CONFIG_CATEGORY";

    String KEY_INCOMPLETE_SCENE_ID = "KEY_INCOMPLETE_SCENE_ID";
    // 场景Id
    String KEY_SCENE_ID = "KEY_SCENE_ID";

    String KEY_ROOM_ID = "KEY_ROOM_ID";

    String KEY_HOUSE_ID = "KEY_HOUSE_ID";

    /**
     * Unlike the KEY_ group, these values are camelCase words that differ from their names, so
     * HOME_ID is "homeId" while DATA_KEY_HOME_ID is "DATA_KEY_HOME_ID".
     */
    String QR_CODE_TAG = "qrCodeTag";
    String HOME_ID = "homeId";
    String TRANSFER_ID = "transferId";
    String INVITE_ID = "inviteId";
    String HOME_NAME = "homeName";
    String HOUSE_NAME = "houseName";
    String HOUSE_OWNER = "houseOwner";


    /**
     * 用于设置场景开关是否支持关联场景
     */
    String SCENE_SWITCH_ASSOCIATE_SCENES = "associate_scenes";
    /**
     * Value is the lowercase snake-case "scene_id", in the same style as "associate_scenes" and
     * "rename" in this group.
     */
    String SCENE_SWITCH_ASSOCIATE_SCENE_ID = "scene_id";

    /**
     * 是否支持编辑场景开关的名称
     */
    String SCENE_SWITCH_RENAME = "rename";

    /**
     * Every resource key's value is its own name, spelled character for character, so renaming a
     * constant without its value, or the reverse, changes the lookup key.
     */
    String RES_DRAWABLE_SELECTOR_ROUND_CHECK_THREE_STATE = "RES_DRAWABLE_SELECTOR_ROUND_CHECK_THREE_STATE";
    String RES_DRAWABLE_SELECTOR_ROUND_FOUR_STATE = "RES_DRAWABLE_SELECTOR_ROUND_FOUR_STATE";
    String RES_DRAWABLE_SELECTOR_ROUND_SELECT_THREE_STATE = "RES_DRAWABLE_SELECTOR_ROUND_SELECT_THREE_STATE";
    String RES_ICON_ROUND_SELECTED = "RES_ICON_ROUND_SELECTED";

    String RES_ICON_HOME_TRANSFER = "RES_ICON_HOME_TRANSFER";
    String RES_ICON_HOME_QUIT = "RES_ICON_HOME_QUIT";
    String RES_ICON_HOUSE_ROLE_OWNER = "RES_ICON_HOUSE_ROLE_OWNER";
    String RES_ICON_HOUSE_ROLE_RELATIVE = "RES_ICON_HOUSE_ROLE_RELATIVE";
    String RES_ICON_HOUSE_ROLE_TENANT = "RES_ICON_HOUSE_ROLE_TENANT";
    String RES_ICON_HOME_NO_DEVICE_PERMISSION = "RES_ICON_HOME_NO_DEVICE_PERMISSION";
    String RES_ICON_LOADING = "RES_ICON_LOADING";
    String RES_ICON_SCENE_PUSH = "RES_ICON_SCENE_PUSH";
    String RES_ICON_SCENE_ACTION = "RES_ICON_SCENE_ACTION";
    String RES_ICON_SCENE_ACTION_DEVICE = "RES_ICON_SCENE_ACTION_DEVICE";
    String RES_ICON_SCENE_TRIGGER_DEIVCE = "RES_ICON_SCENE_TRIGGER_DEIVCE";
    String RES_ICON_SCENE_TRIGGER_TIME = "RES_ICON_SCENE_TRIGGER_TIME";
    String RES_ICON_SCENE_TRIGGER_WEATHER_METE = "RES_ICON_SCENE_TRIGGER_WEATHER_METE";
    String RES_ICON_SCENE_LIMIT_DEVICE = "RES_ICON_SCENE_LIMIT_DEVICE";
    String RES_ICON_SCENE_LIMIT_TIME = "RES_ICON_SCENE_LIMIT_TIME";
    String RES_ICON_SCENE_LIMIT_WEATHER_METE = "RES_ICON_SCENE_LIMIT_WEATHER_METE";
    String RES_ICON_SCENE_EXECUTE_SUCCESS = "RES_ICON_SCENE_EXECUTE_SUCCESS";
    String RES_ICON_TAB_INDICATOR_HOME_MAIN = "RES_ICON_TAB_INDICATOR_HOME_MAIN";
    String RES_ICON_TAB_INDICATOR_MESSAGE_CENTER = "RES_ICON_TAB_INDICATOR_MESSAGE_CENTER";
    String RES_COLOR_FILTER_DEVICE_TEXT = "RES_COLOR_FILTER_DEVICE_TEXT";
    String RES_COLOR_TAB_BACKGROUND_HOME_MAIN = "RES_COLOR_TAB_BACKGROUND_HOME_MAIN";
    String RES_COLOR_TAB_TINT_ICON_HOME_MAIN = "RES_COLOR_TAB_TINT_ICON_HOME_MAIN";
    String RES_COLOR_TAB_TEXT_HOME_MAIN = "RES_COLOR_TAB_TEXT_HOME_MAIN";
    String RES_COLOR_TAB_INDICATOR_HOME_MAIN = "RES_COLOR_TAB_INDICATOR_HOME_MAIN";
    String RES_COLOR_HOME_SCENE_TINT = "RES_COLOR_HOME_SCENE_TINT";
    String RES_IMG_BG_HOME_PAGE_TOP = "RES_IMG_BG_HOME_PAGE_TOP";
    String RES_IMG_BG_NO_HOME = "RES_IMG_BG_NO_HOME";
    String RES_IMG_HOME_NO_ROOM = "RES_IMG_HOME_NO_ROOM";
    String RES_IMG_HOME_NO_MEMBERS = "RES_IMG_HOME_NO_MEMBERS";
    String RES_IMG_HOME_NO_ROOM_DEVICE = "RES_IMG_HOME_NO_ROOM_DEVICE";
    String RES_IMG_HOME_NO_AVAILABLE_DEVICE = "RES_IMG_HOME_NO_AVAILABLE_DEVICE";
    String RES_IMG_HOME_LOAD_FAILED = "RES_IMG_HOME_LOAD_FAILED";
    String RES_IMG_HOME_NO_SCENE = "RES_IMG_HOME_NO_SCENE";
    String RES_IMG_HOME_NO_MORE_SCENE = "RES_IMG_HOME_NO_MORE_SCENE";

    /**
     * The values again repeat the names; the DATA_KEY_ prefix keeps them apart from the KEY_
     * entries above.
     */
    String DATA_KEY_HOUSE_NAME = "DATA_KEY_HOUSE_NAME";
    String DATA_KEY_COMPLETED_HOUSE_NAME = "DATA_KEY_COMPLETED_HOUSE_NAME";
    String DATA_KEY_PROJECT_NAME = "DATA_KEY_PROJECT_NAME";
    String DATA_KEY_HOUSE_ID = "DATA_KEY_HOUSE_ID";
    String DATA_KEY_PRODUCT_TARGET_FILTER = "DATA_KEY_PRODUCT_TARGET_FILTER";
    String DATA_KEY_HOME_ID = "DATA_KEY_HOME_ID";
    String DATA_KEY_HOME_ADDR = "DATA_KEY_HOME_ADDR";
    String DATA_KEY_USER_ID = "DATA_KEY_USER_ID";
    String DATA_KEY_INSTALL_STATUS = "DATA_KEY_INSTALL_STATUS";
    String DATA_KEY_REQUEST_LOCAL_CONNECTION = "DATA_KEY_REQUEST_LOCAL_CONNECTION";

    /**
     * Lowercase snake-case value, unlike the name-equal keys above it.
     */
    String DEVICE_EXTEND_PROPERTIES = "device_extend_properties";

    /**
     * Event values are not derived from their names: EVENT_DEVICE_ATTRIBUTE_SYNC ends in "_event"
     * while EVENT_DEVICE_ATTRIBUTE_CHANGE does not, and EVENT_DOOR_LOCK_OPEN_RECORD is just
     * "open_record".
     */
    String EVENT_DEVICE_ATTRIBUTE_CHANGE = "device_attribute_change";
    String EVENT_DEVICE_ATTRIBUTE_SYNC = "device_attribute_sync_event";
    String EVENT_WEATHER_UPDATE = "weather_update";
    String EVENT_DOOR_LOCK_OPEN_RECORD = "open_record";
    /**
     * Placed next to the door-lock event name; XNMS_GATE_DEVICE sits with the gate event and field
     * names in the same way.
     */
    String XNMS_DOOR_LOCK = "smart_access";
    String EVENT_GATE_DEVICE_PASS_IN = "pass_in_log";
    String EVENT_GATE_DEVICE_PASS_OUT = "pass_out_log";
    /**
     * Field names for the gate events above, in the same lowercase snake-case style.
     */
    String FIELD_GATE_DEVICE_PLATE_NO = "plate_no";
    String FIELD_GATE_DEVICE_ENTER_TYPE = "enter_type";
    String XNMS_GATE_DEVICE = "parkinglot";
}
