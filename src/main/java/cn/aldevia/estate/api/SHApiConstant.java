/*
 * Collects the int and String codes for smart-home plugins, users, devices, homes, thing-model
 * attributes, scenes, messages and sorting, one nested interface per code set. The codes are plain
 * constants rather than enums, so any int or String compiles where one is expected and no range is
 * checked. Most int sets start at 1, but some start at 0 or -1, so a zero-initialised field
 * already reads as a real code in those sets. Similar names in different sets often carry
 * different values, so compare against the set that matches the field.
 */
package cn.aldevia.estate.api;

/**
 * Interface members are implicitly public, static and final, and nested interfaces are implicitly
 * static, so the explicit modifiers written in some sets below change nothing.
 */
@SuppressWarnings("WeakerAccess")
public interface SHApiConstant {


    //-- 插件 --
    interface PluginRoleType {
        int MEMBER = 1; // 成员
        int USER = 2;   // 租客/业主/委托人/亲戚/保姆
        int DEVICE = 3; // 设备
        int DEALER = 4;
    }

    //-- 用户 --
    interface UserOauthVersion {
        /**
         * Versions are compared as strings, so "1.0" matches V1_0 but "1" or "1.00" does not.
         */
        String V1_0 = "1.0";
        String V2_0 = "2.0";
    }

    interface UserClientInfoType {
        String ANDROID = "android";
        String IOS = "ios";
        String OTHERS = "others";
    }

    interface UserStatus {
        int ENABLE = 1;  //有效
        int DISABLE = 2; //无效
    }

    interface UserLocalLangType {
        String ZH_CN = "zh-cn";
        String EN_US = "en-us";
    }

    /**
     * Codes run 1 to 8 and then jump to 10 for OTHER; no constant here has value 9, so a switch
     * over these members leaves 9 unmatched.
     */
    interface UserSource {
        public static final int WEB = 1;  //网页端
        public static final int ANDROID = 2; //android端
        public static final int IOS = 3;  //IOS端
        public static final int WEIXIN = 4; //微信端
        public static final int QQ = 5;     //qq端
        public static final int WEIBO = 6;  //weibo端
        public static final int FACEBOOK = 7; //facebook端
        public static final int TWITTER = 8;  //twitter端
        public static final int OTHER = 10; //other
    }

    interface UserPushMessageNotifyType {
        String BOTH = "BOTH";
        String NONE = "NONE";
        String SOUND = "SOUND";
        String VIBRATE = "VIBRATE";
    }

    interface UserPushMessageOpenType {
        String ACTIVITY = "ACTIVITY";
        String APPLICATION = "APPLICATION";
        String NONE = "NONE";
        String URL = "URL";
    }

    interface UserMessageSettingInformType {
        int WARNING_TONE = 1;    //警示音
        int SHOCK = 2;           //震动
    }

    interface UserBroadcastMessageType {
        int TEXT = 1;   // 文本
    }

    interface UserBroadcastActionType {
        int URL = 1;    // H5
        int COMMAND = 2;    // 指令
    }

    interface UserNotifyType {
        int NOTIFY = 1; // 通知
        int WARNING = 2;    // 警告  指定某个设备已解绑时，将通知该设备已入住家的用户
    }

    interface SceneDisplayOption {
        String SHOW = "show";
        String HIDE = "hide";
    }
    //-- 设备 --
    interface DeviceAuthorityType {
        /**
         * Upper-case codes; ThingModelAttributeAccess uses lower-case r, w and rw, and
         * String.equals is case-sensitive, so a value from one set never equals the matching code
         * in the other.
         */
        String R = "R";
        String W = "W";
        String RW = "RW";
        String HID = "HID";
    }

    /**
     * ADMIN is 0 and USER is 1 here, the reverse of HomeLinkDeviceSubscribedType below, so a value
     * read with the other set names the opposite role.
     */
    interface DeviceUserSubscribedRole {
        int ADMIN = 0;
        int USER = 1;
    }

    /**
     * Codes 1 to 9 name the value's width; Java has no unsigned types, so a U_INT value up to
     * 4294967295 overflows int, whose maximum is 2147483647, and needs a long, while U_SHORT up to
     * 65535 fits in int.
     */
    interface DeviceDataPointType { //数据点类型
        public static final int BOOLEAN = 1;  //BOOL
        public static final int BYTE = 2;     //BYTE
        public static final int SHORT = 3;    //INT(16bits)
        public static final int INT = 4;      //INT(32bits)
        public static final int FLOAT = 5;    //FLOAT
        public static final int STRING = 6;   //STRING
        public static final int BYTE_ARRAY = 7;   //BYTES
        public static final int U_SHORT = 8;  //unsigned(16bits)
        public static final int U_INT = 9;    //unsigned(32bits)
    }

    /**
     * UNKNOWN is -1, outside the 1 to 3 range of the real sources, so it never collides with them;
     * a zero value matches none of these codes.
     */
    interface DeviceDataPointSource { //数据点输入来源 标识源头
        public static final int UNKNOWN = -1;  //可能被人为修改过
        public static final int DEVICE_POST = 1;  //设备上报
        public static final int DYNAMIC_CALC = 2;  //动态计算
        public static final int APPLICATION_SET = 3;  //应用设置
    }

    interface DeviceCreatorType {
        int COMPANY = 1;    //公司
        int USER = 2;   //用户
    }

    interface DeviceOperationType {
        int ADD = 1;    //添加
        int REMOVE = 2; //删除
        int OVERRIDE = 3;   //覆盖
    }

    /**
     * Names and values differ: ACCOUNT is "app" and QR_CODE is "qrcode", so match on the value,
     * not the constant name.
     */
    interface DeviceShareMode {
        String EMAIL = "email";            //通过邮箱注册
        String ACCOUNT = "app";            //通过账号注册
        String QR_CODE = "qrcode";               //通过二维码
    }

    interface DeviceShareState {
        String PENDING = "pending";           //待接受
        String ACCEPT = "accept";              //已接受
        String DENY = "deny";                //已拒绝
        String INVALID = "invalid";             //已失效
        String CANCEL = "cancel";              //已取消
        String UNSUBSCRIBED = "unsubscribed";       //已退订
        String OVERTIME = "overtime";            //已超时
    }

    /**
     * 0 is UNKNOWN, so an int field left at its default reads as an unknown source rather than as
     * no value.
     */
    interface DeviceSubscribedSource {
        int UNKNOWN = 0;        //未知
        int OUTER_NET_SCAN = 1; //外网扫描
        int USER_SHARE = 2;     //用户分享
        int QR_CODE = 3;        //生成二维码
        int HOME_FAMILY = 4;    //家庭成员同步
        int MANUALLY_ADD = 5;   //手动添加
        int WECHAT_PUBLIC = 6;   //微信公众号
    }

    //-- 家 --
    interface HomeServiceType {
        int DEFAULT_APP_SERVICE = 1;        //默认家庭智能APP
        int INDOOR_APP_SERVICE = 2;         //服务型APP
        int COMMERCIAL_APP_SERVICE = 3;     //商用服务型
    }

    interface HomeServiceAssociateType {
        int PROJECT = 1;                    //关联项目
        int HOME = 2;                       //关联本家
    }

    interface HomeUserType {
        public static final int SUPER_ADMIN = 1;  //超级管理员
        public static final int ADMIN = 2;        //管理员
        public static final int USER = 3;         //普通用户
        public static final int VISITOR = 4;      //访客
    }

    interface HomeInvitationModeType {
        public static final int USER_ID = 1;   //通过用户账号
        public static final int QR_CODE = 2;   //通过二维码
    }

    /**
     * PENDING is 0, so an int left at its default reads as pending; the remaining states run 1 to
     * 4.
     */
    interface HomeInvitationState {
        int PENDING = 0;
        int ACCEPT = 1; //已接受
        int DENY = 2;   //已拒绝
        int INVALID = 3;    //已失效
        int CANCEL = 4; //已取消
    }

    interface HomeType {
        int ADMIN_CREATE = 1;   //系统创建
        int USER_CREATE = 2;    //用户创建
    }

    interface HomeInboxMessageType {
        int NORMAL = 1; //普通
    }

    interface HomeInboxMessageCreatorType {
        int USER = 1;   //用户
        int DEVICE = 2; //设备
    }


    //云对讲修改添加删除设备操作类型
    interface InstallerDeviceOperationType {
        public static final int OPT_ADD = 1;   // 增加
        public static final int OPT_REMOVE = 2;// 删除
    }
    /**
     * Same numbers as OWNER, RELATIVE and TENANT in EstateApiConstant.ResidentTypeInHouse, which
     * goes on up to 7.
     */
    interface HouseMemberRoleType {
        public static final int OWNER = 1;   // 业主
        public static final int RELATIVE = 2;   // 亲戚
        public static final int TENANT = 3;   // 租客
    }

    /**
     * 家庭智能数据模型基础属性类型
     */
    interface ThingModelAttributeType {
        /**
         * INI_16 holds "int16"; values are lower-case type names, and array and enum kinds append
         * "array" or "enum" to the element type, for example ARRAY_INT_16 is "int16array".
         */
        public static final String INT_32 = "int32";
        public static final String INI_16 = "int16";
        public static final String INT_64 = "int64";
        public static final String UINT_32 = "uint32";
        public static final String UINT_16 = "uint16";
        public static final String UINT_8 = "uint8";
        public static final String FLOAT = "float";
        public static final String DOUBLE = "double";
        public static final String STRING = "string";
        public static final String BOOL = "bool";
        public static final String DATE = "date";
        public static final String ENUM_UINT_8 = "uint8enum";
        public static final String STRUCT = "struct";
        public static final String ARRAY_INT_32 = "int32array";
        public static final String ARRAY_FLOAT = "floatarray";
        public static final String ARRAY_DOUBLE = "doublearray";
        public static final String ARRAY_INT_16 = "int16array";
        public static final String ARRAY_INT_64 = "int64array";
        public static final String ARRAY_STRING = "stringarray";
        public static final String ARRAY_BYTE = "bytearray";
        public static final String ARRAY_BOOL = "boolarray";
    }

    /**
     * 家庭智能数据模型属性读写权限
     */
    interface ThingModelAttributeAccess {
        public static final String R = "r";
        public static final String W = "w";
        public static final String RW = "rw";
    }

    //-- 联动 --
    interface HomeLinkExtDeviceSource {
        /**
         * ALI is 0, so an unset int field reads as ALI rather than OTHER.
         */
        int ALI = 0;    //阿里云
        int OTHER = 1;  //其他
    }

    interface HomeLinkDeviceSubscribedType {
        int USER = 0;
        int ADMIN = 1;
    }

    /**
     * THING_MODEL is "tml", while the matching condition type in SceneConditionType is
     * "tml_attribute", so the two strings are not interchangeable.
     */
    interface SceneTriggerType {
        public static final String EVENT = "event";
        public static final String TIMER = "timer";
        public static final String MANUAL = "manual";
        public static final String THING_MODEL = "tml";
    }

    /**
     * Values are the operator symbols themselves; two-character ones must match whole, so ">="
     * equals GREAT_OR_EQUAL and never GREAT_THAN, and UNEQUAL is "!=".
     */
    interface SceneExtraConditionCompareType {
        public static final String EQUAL = "=";
        public static final String UNEQUAL = "!=";
        public static final String GREAT_THAN = ">";
        public static final String LESS_THAN = "<";
        public static final String GREAT_OR_EQUAL = ">=";
        public static final String LESS_OR_EQUAL = "<=";
    }

    /**
     * 1 is the only normal state; 2 to 6 name deletion, unsubscription, removal from home or
     * project, and device reset.
     */
    interface SceneThingState {
        int NORMAL = 1;  //正常
        int DELTE = 2;   //删除
        int UNSUBSCRIBED = 3; //退订
        int REMOVE_FROM_HOME = 4; //移除家庭
        int REMOVE_FROM_PROJECT = 5;//移除项目
        int DEVICE_RESET = 6;//设备重置
    }

    interface SceneConditionOperationType {
        public static final String OR = "or";
        public static final String AND = "and";
    }

    //-- 联动-条件-工作时间		sceneCondition.condition --
    interface SceneConditionType {
        public static final String EVENT = "event";                    //事件条件
        public static final String TML_ATTRIBUTE = "tml_attribute";                    //物模型属性条件
        public static final String TIME_RANGE = "time_range";              //工作时间
    }

    interface SceneConditionEventState {
        int UNPROCESSED = 1;//未处理
        int PROCESSING = 2;  //处理中
        int PROCESSED = 3;  //已处理
    }

    interface SceneActionExecType {
        public static final String BATCH = "batch";                    //批量执行动作集合
    }

    //-- 联动-动作  --
    interface SceneActionType {
        public static final String ORDER = "order";                    //指令
        public static final String SCENE_ENABLE = "scene_enable";          //场景启动/停止
        /**
         * EXEC_SCENE carries "scene", not "exec_scene", so actions are matched by value;
         * "scene_enable" above is a separate action.
         */
        public static final String EXEC_SCENE = "scene";            //场景执行
        public static final String NOTIFICATION = "notification";            //通知
        public static final String PLACE_HOLD = "place_hold";            //占位符表达式,具体内容需要client发送时替换
        public static final String INVOKE_SERVICE = "invoke_service";    //调用服务
    }

    //-- 联动-通知--
    interface  SceneActionVideoNoticeIocDisplayType{
        public static final int POPUP_SCREEN = 1;                    //弹屏
        public static final int POPUP_DIALOG = 2;           //弹框
    }

    interface  SceneActionVideoNoticeTargetType{
        public static final int CONSOLE = 1;                    //控制台
        public static final int APP = 2;           //APP
    }


    //-- 联动 --
    interface SceneType {
        /**
         * AUTOMATIC is 1 and MANUAL is 2 here, but SceneExecuteReason below uses 2 and 3 for the
         * same names, so a scene type cannot be reused as an execution reason.
         */
        public static final int AUTOMATIC = 1; //自动化
        public static final int MANUAL = 2; //手动
    }

    /**
     * DISABLE is 0, so an int field left at its default reads as a disabled scene.
     */
    interface SceneState {
        public static final int DISABLE = 0; //无效
        public static final int ENABLE = 1;  //生效
    }

    /**
     * 场景执行结果
     */
    interface SceneExecuteResult {
        public static final int ALL_SUCCESS = 1;           //全部成功
        public static final int PART_SUCCESS = 2;          //部分成功
        public static final int ALL_FAIL = 3;              //全部失败
    }

    interface SceneExecuteReason {
        public static final int SCHEDULE = 1;              //计划
        public static final int AUTOMATIC = 2;               //自动化联动
        public static final int MANUAL = 3;               //手动
    }
    interface SceneExecMode {
        public static final String CLOUD = "cloud";              //云端
        public static final String EDGE = "edge";               //边缘端
    }

    /**
     * TIME is 0, so an unset value selects a single time rather than a time range.
     */
    interface SceneWorkScheduleTimeWay{
        public static final int TIME = 0;//时间
        public static final int TIME_RANGE = 1;//时间段
    }

    //-- 消息类型 --
    interface MessageType {
        int TYPE_DEVICE_ALARM = 1;    //设备告警  (一对多), 例如 当设备触发告警时，应向已入住该家的所有用户推送消息`
        int TYPE_DEVICE_NOTIFY = 2;    //设备通知  (一对多), 例如 当指定某个设备已解绑时，将通知该设备已入住家的用户`
        int TYPE_SYSTEM_BROADCAST = 3;    //系统广播   (一对多), 例如 平台将升级系统时，将广播消息至所有在线用户`
        int TYPE_P2P = 4;    //即时通讯  (一对一), 例如 家庭成员之间相互发送消息`
        int TYPE_FAMILY_MESSAGE = 5;   //家庭消息 (一对多), 例如 系统对家庭内的所有用户推送消息`
    }

    //-- 排序 --
    interface SortType{
        String ASC  = "asc";     //正序
        String DESC = "desc";    //逆序
    }

    /**
     * Declares nothing itself but inherits ASC and DESC, so OrderType.ASC is the same "asc"
     * constant as SortType.ASC.
     */
    interface OrderType extends SortType{
    }


}
