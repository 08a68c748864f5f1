package cn.aldevia.estate.api;

/**
 * Each nested interface groups related codes. The number or string is itself the value, so
 * renumbering one changes the meaning of data already stored or exchanged.
 */
@SuppressWarnings("WeakerAccess")
public interface EstateApiConstant {
    //-- 云对讲相关 --
    interface IdentifyCertificateType {
        int ID_CARD					= 1;    //身份证
        int PASSPORT				= 2;	//护照
        int MILITARY_OFFICER_CARD	= 3;	//军官证
        int HONG_KONG_AND_MACAU_PASS= 4;	//港澳通行证
    }
    interface IdentifyCertificateState {
        int UNPROCESSED				= 1;	//未处理
        int SUCCEED					= 2;	//成功
        int FAILED					= 3;	//失败
    }

    interface IdentifyCerticateSupportedWayFlag {
        int AUTO				= 1;    //自动
        int MANUAL				= 2;	//手动
    }

    interface HouseType {
        int FAMILY_HOUSE		= 1;	//家庭
        int EQUIPMENT_HOUSE		= 2;    //修配房
        int APARTMENT			= 3;    //公寓
        int COMMERCIAL_HOUSE	= 4;    //商铺
    }

    interface HouseUserSource {
        int REVIEW				= 1;
        int CONSOLE				= 2;
        int INVITE				= 3;
    }

    /**
     * Negative codes are end states other than success, and they are not listed in value order:
     * EXIT is -3, below CANCELED at -2. UNPROCESSED is 0 here but 1 in IdentifyCertificateState.
     */
    interface HouseCertificateState {
        int CANCELED				= -2;	//已取消
        int EXIT					= -3;	//已退房
        int FAILED					= -1;	//失败
        int UNPROCESSED				= 0;	//未处理
        int SUCCEED					= 1;	//成功
    }

    interface HouseInstallType {
        int INSTALL_PREVIOUSLY = 1;    //预装
        int INSTALL_AFTER = 2;    //后装
    }

    interface HouseAreaType{
        int NOTHING = 0;    //无
        int RENT = 1;       //租用
        int EQUIPMENT = 2;  //修配
    }
    interface HouseCertificateType {
        int MANAGEMENT_DESK	= 1;	//管理处
        int VERIFY_CODE		= 2;	//验证码
    }

    interface SmartAccessVisitingWay{
        int PEOPLE = 1;  //人行
        int CAR    = 2;  //车行
    }

    interface SmartAccessVisitorEmployeeType {
        int RESIDENT				= 1;	//住户
        int STAFF					= 2;	//员工
    }

    interface SmartAccessVisitorAppointmentOpenStyle{
        int SMS                     = 1;    //短信方式
        int PAPER                   = 2;    //纸质
    }
    interface SmartAccessVisitorAuthExpiredTime {
        int TIME_RANGE			= 1;	//时间段
        int PERIOD				= 2;	//时间级
    }

    interface SmartAccessResidentType {
        int RESIDENT				= 1;	//住户
        int VISITOR					= 2;	//访客
        int STAFF					= 3;	//员工
    }

    /**
     * CANCEL is 0, so an unset int field reads as cancelled. VISITED (2), ALREDY_VISITED (6) and
     * VISITING (7) are distinct codes and must not be merged.
     */
    interface SmartAccessVisitingState {
        int CANCEL					= 0;	//作废
        int INVITING					= 1;	//邀请中
        int VISITED					= 2;	//已到访
        int INACTIVED					= 3;	//未激活
        int EXPIRED					= 4;	//已过期
        int CONFIRM_PROCESSING		= 5;	//待确认
        int ALREDY_VISITED			= 6;	//已来访
        int VISITING			= 7;//来访	//v3的来访状态
    }

    /**
     * Source tags are lower-case strings and are compared exactly as written.
     */
    interface SmartAccessExtendInfoSource {
        String OTHER				= "other";	//其他
        String SAAS					= "saas";	//SAAS
        String V3					= "v3";	//V3
    }

    interface SmartAccessFacePersonType {
        int RESIDENT				= 1;	//业主
        int VISITOR					= 2;	//访客
        int STAFF					= 3;	//员工
        int OTHER					= 4;	//其他
    }

    interface SmartAccessFaceSourceChannel {
        int UNKNOW				= 0;	//未知
        int APP					= 1;	//APP
        int SYSTEM				= 2;	//系统
    }

    interface ElevatorCallType{
        String BLUETOOTH  = "BLUETOOTH";    //蓝牙
        String FACE       = "FACE";         //人脸
        String PASSWORD   = "PASSWORD";     //密码
        String QRCODE     = "QRCODE";       //二维码
        String LONG_RANGE = "LONG_RANGE";   //远程

    }
    /**
     * Both this type and the valid flag below start at 0, so an unset int reads as AUTO and VALID.
     */
    interface ElevatorAuthroizedType {
        int AUTO    = 0;     //自动授权
        int MANUAL  = 1;     //手动授权
    }

    interface ElevatorAuthorizedValidFlag{
        int VALID   = 0;    //有效
        int EXPIRED = 1;    //过期
    }
    interface ElevatorDeviceOnlineStatus{
        int OFFLINE  =  0;    //离线
        int ONLINE   =  1;    //在线
    }

    /**
     * Each string value equals its constant name, in upper case.
     */
    interface ElevatorUserType {
        String OWNER        = "OWNER";     //业主
        String TENANT       = "TENANT";    //租户
        String STAFF        = "STAFF";     //员工
        String VISITOR      = "VISITOR";   //访客
        String OWNER_MEMBER = "OWNER_MEMBER";   //业主家庭成员
        String TENANT_MEMBER= "TENANT_MEMBER";   //租户家庭成员
    }

    interface SmartAccessVisitorType{
        int COURIER = 1;             //快递员
        int FOOD_DELIVERY_MAN = 2;   //外卖员
        int DELIVIERY_MAN = 3;       //送货员
        int PORTER = 4;              //搬运工
        int RELETIVE = 5;            //亲属
        int OTHER = 6;               //其他
    }

    /**
     * Codes 1-3 match SHApiConstant.HouseMemberRoleType. Codes 4-7 exist only here.
     */
    interface ResidentTypeInHouse {
        int OWNER = 1;             //业主
        int RELATIVE = 2;       //家庭亲属成员
        int TENANT = 3;            //租户
        int OWNER_MEMBER = 4;       //业主家庭成员
        int TENANT_MEMBER = 5;     //租户家庭成员
        int PARKING_SPACE_TENANT = 6;     //车位租用人
        int BUSINESS_TENANT = 7;  //商铺租用租
    }

    interface InstallerHouseStatus{
        int UNINSTALL  = 0;     //未安装
        int INSTALLING = 1;     //安装中
        int INSTALLED  = 2;     //已安装
        int DELIVERED  = 3;     //已交付
    }
}
