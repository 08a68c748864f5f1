/*
 * Models a device in the core layer. It keeps link-level parameters such as protocol and Wi-Fi
 * versions, encryption and key-exchange settings and feature flags next to account fields reported
 * by the cloud, and converts both to and from JSON. generateInstance builds a device from a JSON
 * object. When a pairing id and key are present, it also registers a pairing session with the
 * XLinkCoreDeviceManager singleton under the device's MAC address, and putJson reads that session
 * back through CoreDeviceHelper. Identity lives in the final MacPidHelper, which equals, hashCode,
 * copy and both merge methods work through. One merge method takes the link-level fields and the
 * other takes the cloud fields.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 核心层设备模型
 */
public class XLinkCoreDevice extends AbsTransmitModel<XLinkCoreDevice> implements CoreDeviceContact.XLinkDeviceReader, CoreDeviceContact.XLinkDeviceWriter<XLinkCoreDevice> {
    /**
     * JSON keys read by generateInstance and written by putJson. Changing a value changes both
     * directions, so JSON stored under the old key would no longer be read back.
     */
    public static final String JSON_FIELD_SUBSCRIBE_DATE = "subscribe_date";
    public static final String JSON_FIELD_IS_ACTIVE = "is_active";
    public static final String JSON_FIELD_ROLE = "role";
    public static final String JSON_FIELD_LAST_LOGIN = "last_login";
    public static final String JSON_FIELD_FIRMWARE_MOD = "firmware_mod";
    public static final String JSON_FIELD_ACTIVE_CODE = "active_code";
    public static final String JSON_FIELD_ACTIVE_DATE = "active_date";
    public static final String JSON_FIELD_IS_ONLINE = "is_online";
    public static final String JSON_FIELD_MCU_VERSION = "mcu_version";
    public static final String JSON_FIELD_FIRMWARE_VERSION = "firmware_version";
    public static final String JSON_FIELD_SOURCE = "source";
    public static final String JSON_FIELD_MAC = "mac";
    public static final String JSON_FIELD_MCU_MOD = "mcu_mod";
    public static final String JSON_FIELD_PRODUCT_ID = "product_id";
    public static final String JSON_FIELD_NAME = "name";
    public static final String JSON_FIELD_AUTHORIZE_CODE = "authorize_code";
    public static final String JSON_FIELD_ID = "id";
    public static final String JSON_FIELD_AUTHORITY = "authority";
    public static final String JSON_FIELD_SOFT_INIT_DATE = "soft_init_date";
    public static final String JSON_FIELD_SN = "sn";
    public static final String JSON_FIELD_SUPPORT_FLAG = "supported_flag";
    public static final String JSON_FIELD_PAIRING_ID = "pairing_id";
    public static final String JSON_FIELD_PAIRING_KEY = "pairing_key";
    public static final String JSON_FIELD_IS_GATEAWY_DEVICE = "is_gateway_device";
    public static final String JSON_FIELD_GATEWAY_ID = "gateway_id";

    //wifi 模组协议版本号
    protected int mWifiVersion;
    //公版结构体的版本号
    protected byte mProtocolVersion;
    // 设备类型
    protected int mDeviceType;
    //无线端设备是否已经绑定 Wi-Fi
    protected boolean mBound;
    //密钥交换参数最大长度
    private short mMaxKeyExchangeParamLength;
    //支持的加密类型
    private byte mSuppertedEncryptType;
    //dh交换类型
    private int mDHType;
    //设备支持的特性Flag
    private byte[] mSupportedFlag;

    //设备 id 号
    protected int mDeviceId;
    // 设备名字
    protected String mDeviceName;
    // 是否已经激活
    protected boolean mIsActive;
    // 设备激活日期
    protected String mActiveDate;
    // 设备是否上线
    protected boolean mIsOnline;
    // 最近一次登录
    protected String mLastLogin;
    // 设备激活码
    protected String mActiveCode;
    // 设备授权码
    protected String mAuthorizeCode;
    // mcu 的型号
    protected String mMcuMod;
    // mcu 的版本号
    protected String mMcuVersion;
    // 固件型号
    protected String mFirmwareMod;
    // 固件版本号
    protected String mFirmwareVersion;
    //  用户角色
    protected int mRole;
    // 用户权限
    protected String mAuthority;
    //设备本身的sn号
    protected String mSN;
    //订阅渠道
    private int mSubscriptionSource;
    //宿主设备订阅日期
    protected String mSubscribedDate;
    //软件初始化日期
    protected String mSoftInitDate;
    //是否是网关子设备
    protected boolean mIsGatewayDevice;
    //网关设备id
    protected int mGatewayId;

    /**
     * Holds the MAC address in byte and string form, the product id and the device tag. It is
     * final, so copy writes into its fields instead of replacing it, and equality and hashing
     * depend on it alone.
     */
    protected final MacPidHelper mMacPidHelper = new MacPidHelper();

    /**
     * 默认构造函数
     */
    public XLinkCoreDevice() {
    }

    /**
     * @param json 设备 json 字符串
     */
    protected XLinkCoreDevice(@NotNull String json) throws IllegalArgumentException {
        super();
        // Field initializers, including mMacPidHelper, have already run by this point, so the
        // helper exists before the JSON is applied.
        updateModel(json);
    }

    /**
     * 实现需要复制的参数赋值内容
     *
     * @param target   目标对象
     * @param self     克隆对象
     * @param deepCopy true:深复制，false:浅复制
     */
    @Override
    protected void copy(@NotNull XLinkCoreDevice target, @NotNull XLinkCoreDevice self, boolean deepCopy) {
        // Assigns each declared field of self onto target one at a time. A field added to the
        // class must also be added here, or copies will silently drop it.
        target.mWifiVersion = self.mWifiVersion;
        target.mProtocolVersion = self.mProtocolVersion;
        target.mDeviceType = self.mDeviceType;
        target.mBound = self.mBound;
        target.mMaxKeyExchangeParamLength = self.mMaxKeyExchangeParamLength;
        target.mSuppertedEncryptType = self.mSuppertedEncryptType;
        target.mDHType = self.mDHType;
        target.mSupportedFlag = self.mSupportedFlag;
        target.mDeviceId = self.mDeviceId;
        target.mDeviceName = self.mDeviceName;
        target.mIsActive = self.mIsActive;
        target.mActiveDate = self.mActiveDate;
        target.mIsOnline = self.mIsOnline;
        target.mLastLogin = self.mLastLogin;
        target.mActiveCode = self.mActiveCode;
        target.mAuthorizeCode = self.mAuthorizeCode;
        target.mMcuMod = self.mMcuMod;
        target.mMcuVersion = self.mMcuVersion;
        target.mFirmwareMod = self.mFirmwareMod;
        target.mFirmwareVersion = self.mFirmwareVersion;
        target.mRole = self.mRole;
        target.mAuthority = self.mAuthority;
        target.mSN = self.mSN;

        target.mSubscriptionSource = self.mSubscriptionSource;
        target.mSubscribedDate = self.mSubscribedDate;
        target.mSoftInitDate = self.mSoftInitDate;
        target.mIsGatewayDevice = self.mIsGatewayDevice;
        target.mGatewayId = self.mGatewayId;

        // The helper reference is final, so its four fields are copied into target's existing
        // helper instead of swapping the object.
        target.mMacPidHelper.mMac = self.mMacPidHelper.mMac;
        target.mMacPidHelper.mMacAddress = self.mMacPidHelper.mMacAddress;
        target.mMacPidHelper.mProductId = self.mMacPidHelper.mProductId;
        target.mMacPidHelper.mDeviceTag = self.mMacPidHelper.mDeviceTag;
    }

    /**
     * Builds a fresh device from the JSON object rather than filling this one, and this instance's
     * own fields are never read.
     */
    @NotNull
    @Override
    protected XLinkCoreDevice generateInstance(@Nullable JSONObject jsonObject) {
        // A null jsonObject yields a device with Java defaults: zero ids, null strings and
        // isActive false, because the true fallback below only applies while parsing.
        XLinkCoreDevice result = new XLinkCoreDevice();
        if (jsonObject != null) {
            result.mSubscribedDate = jsonObject.optString(JSON_FIELD_SUBSCRIBE_DATE);
            //默认是激活状态的
            result.mIsActive = CommonUtil.convertObject2Boolean(jsonObject.opt(JSON_FIELD_IS_ACTIVE), true);
            result.mRole = jsonObject.optInt(JSON_FIELD_ROLE);
            result.mLastLogin = jsonObject.optString(JSON_FIELD_LAST_LOGIN);
            result.mFirmwareMod = jsonObject.optString(JSON_FIELD_FIRMWARE_MOD);
            result.mActiveCode = jsonObject.optString(JSON_FIELD_ACTIVE_CODE);
            result.mActiveDate = jsonObject.optString(JSON_FIELD_ACTIVE_DATE);
            result.mIsOnline = jsonObject.optBoolean(JSON_FIELD_IS_ONLINE);
            result.mMcuVersion = jsonObject.optString(JSON_FIELD_MCU_VERSION);
            result.mFirmwareVersion = jsonObject.optString(JSON_FIELD_FIRMWARE_VERSION);
            result.mSubscriptionSource = jsonObject.optInt(JSON_FIELD_SOURCE);
            result.mMcuMod = jsonObject.optString(JSON_FIELD_MCU_MOD);
            result.mDeviceName = jsonObject.optString(JSON_FIELD_NAME);
            result.mAuthorizeCode = jsonObject.optString(JSON_FIELD_AUTHORIZE_CODE);
            result.mDeviceId = jsonObject.optInt(JSON_FIELD_ID);
            result.mAuthority = jsonObject.optString(JSON_FIELD_AUTHORITY);
            result.mSoftInitDate = jsonObject.optString(JSON_FIELD_SOFT_INIT_DATE);
            result.mSN = jsonObject.optString(JSON_FIELD_SN);
            // supported_flag is expected as a hex string and is decoded to bytes here.
            result.mSupportedFlag = ByteUtil.hexToBytes(jsonObject.optString(JSON_FIELD_SUPPORT_FLAG));
            result.mIsGatewayDevice = jsonObject.optBoolean(JSON_FIELD_IS_GATEAWY_DEVICE);
            result.mGatewayId = jsonObject.optInt(JSON_FIELD_GATEWAY_ID);

            // mac and product_id use getString, unlike the optional reads above. They form the
            // identity in mMacPidHelper that equals and hashCode compare.
            String macStr = jsonObject.getString(JSON_FIELD_MAC);
            String productIdStr = jsonObject.getString(JSON_FIELD_PRODUCT_ID);
            // The MAC must be set before the pairing block below, which uses
            // result.getMacAddress() as the key for the pairing session.
            result.setMacAddress(macStr).setProductId(productIdStr);

            //协商密钥相关信息
            String pairingIdStr = jsonObject.optString(JSON_FIELD_PAIRING_ID);
            String pairingKeyStr = jsonObject.optString(JSON_FIELD_PAIRING_KEY);

            // A session is registered only when both pairing_id and pairing_key are non-empty.
            // pairing_id goes through Integer.parseInt, so a non-numeric value throws
            // NumberFormatException out of this method.
            if (StringUtil.isAllNotEmpty(pairingIdStr, pairingKeyStr)) {
                // The parsed int is narrowed to a short session id, and putJson performs the
                // reverse widening with unshortToInt.
                short sessionId = ByteUtil.intSubLastShort(Integer.parseInt(pairingIdStr));
                byte[] sessionKey = ByteUtil.hexToBytes(pairingKeyStr);
                // Side effect: parsing a device also stores its pairing session in the shared
                // XLinkCoreDeviceManager singleton, keyed by MAC address.
                XLinkCoreDeviceManager.getInstance().generatePairingSessionForCloud(result.getMacAddress(), sessionId, sessionKey);
            }
        }

        return result;
    }


    /**
     * 转 json
     *
     * @param builder json 构造者
     */
    @Override
    protected void putJson(@NotNull JsonBuilder builder) {

        //获取协商密钥相关信息
        int pairingSessionId = ByteUtil.unshortToInt(CoreDeviceHelper.getPairingSessionId(getMacAddress()));
        byte[] pairingSessionKey = CoreDeviceHelper.getPairingSessionKey(getMacAddress());

        // mac, product_id and pairing_key skip StringUtil.wrapEmptyString, and every other value
        // passes through it. Protocol version, device type, bound state, key-exchange length,
        // encrypt type and DH type are not written, so they do not survive a JSON round trip.
        builder.put(JSON_FIELD_SUBSCRIBE_DATE, StringUtil.wrapEmptyString(mSubscribedDate))
                .put(JSON_FIELD_IS_ACTIVE, StringUtil.wrapEmptyString(mIsActive))
                .put(JSON_FIELD_ROLE, StringUtil.wrapEmptyString(mRole))
                .put(JSON_FIELD_LAST_LOGIN, StringUtil.wrapEmptyString(mLastLogin))
                .put(JSON_FIELD_FIRMWARE_MOD, StringUtil.wrapEmptyString(mFirmwareMod))
                .put(JSON_FIELD_ACTIVE_CODE, StringUtil.wrapEmptyString(mActiveCode))
                .put(JSON_FIELD_ACTIVE_DATE, StringUtil.wrapEmptyString(mActiveDate))
                .put(JSON_FIELD_IS_ONLINE, StringUtil.wrapEmptyString(mIsOnline))
                .put(JSON_FIELD_MCU_VERSION, StringUtil.wrapEmptyString(mMcuVersion))
                .put(JSON_FIELD_FIRMWARE_VERSION, StringUtil.wrapEmptyString(mFirmwareVersion))
                .put(JSON_FIELD_SOURCE, StringUtil.wrapEmptyString(mSubscriptionSource))
                .put(JSON_FIELD_MAC, mMacPidHelper.getMacAddress())
                .put(JSON_FIELD_MCU_MOD, StringUtil.wrapEmptyString(mMcuMod))
                .put(JSON_FIELD_PRODUCT_ID, mMacPidHelper.getProductId())
                .put(JSON_FIELD_NAME, StringUtil.wrapEmptyString(mDeviceName))
                .put(JSON_FIELD_AUTHORIZE_CODE, StringUtil.wrapEmptyString(mAuthorizeCode))
                .put(JSON_FIELD_ID, StringUtil.wrapEmptyString(mDeviceId))
                .put(JSON_FIELD_AUTHORITY, StringUtil.wrapEmptyString(mAuthority))
                .put(JSON_FIELD_SOFT_INIT_DATE, StringUtil.wrapEmptyString(mSoftInitDate))
                .put(JSON_FIELD_SN, StringUtil.wrapEmptyString(mSN))
                .put(JSON_FIELD_PAIRING_ID, StringUtil.wrapEmptyString(pairingSessionId))
                .put(JSON_FIELD_PAIRING_KEY, ByteUtil.bytesToHex(pairingSessionKey))
                .put(JSON_FIELD_SUPPORT_FLAG, StringUtil.wrapEmptyString(mSupportedFlag))
                .put(JSON_FIELD_IS_GATEAWY_DEVICE, StringUtil.wrapEmptyString(mIsGatewayDevice))
                .put(JSON_FIELD_GATEWAY_ID, StringUtil.wrapEmptyString(mGatewayId));
    }

    /**
     * 判断字段是否相等
     *
     * @param comparator 比较的对象
     * @return true:相等，false:不相等
     */
    @Override
    protected boolean isFieldEquals(@NotNull XLinkCoreDevice comparator) {
        // Only the helper is compared, so two devices with the same helper state are equal even
        // when id, name or online state differ.
        return comparator.mMacPidHelper.equals(mMacPidHelper);
    }

    /**
     * 生成 HashCode，保证同设备下相同值
     *
     * @param hashCode 父类的 HashCode
     * @return 生成的 HashCode
     */
    @Override
    protected int generateHashCode(int hashCode) {
        // Ignores the parent's hashCode and returns the helper's, which keeps it consistent with
        // isFieldEquals and equals, since both compare only the helper.
        return mMacPidHelper.hashCode();
    }

    /**
     * 判断对象是否相等
     *
     * @param o 比较的对象
     * @return true:相等，false:不相等
     */
    @Override
    public boolean equals(Object o) {
        // Objects that fail CommonUtil.isClassEquals are rejected before the cast below, which
        // would otherwise throw ClassCastException for an unrelated type.
        if (!CommonUtil.isClassEquals(getClass(), o)) {
            return false;
        }

        final XLinkCoreDevice that = (XLinkCoreDevice) o;
        return mMacPidHelper.equals(that.mMacPidHelper);
    }

    /**
     * 打印 json 字符串
     *
     * @return json 字符串
     */
    @Override
    public String toString() {
        JsonBuilder builder = new JsonBuilder();
        // Starts from the putJson output, including the pairing lookup through CoreDeviceHelper.
        // It then appends three link-level values that putJson leaves out, and generateInstance
        // reads none of these three keys.
        putJson(builder);
        builder.put("wifiVersion", StringUtil.wrapEmptyString(mWifiVersion))
                .put("maxKeyExchangeParamLength", StringUtil.wrapEmptyString(mMaxKeyExchangeParamLength))
                .put("supportedEncryptType", StringUtil.wrapEmptyString(mSuppertedEncryptType));
        return builder.toString();
    }

    /**
     * 合并 core device 的字段
     * 如果 core device 存在设备 id 不为 0，那么就赋值上去
     *
     * @param coreDevice core device 对象
     */
    public void mergeWithCoreDevice(XLinkCoreDevice coreDevice) {
        // Merging a device into itself, or merging null, does nothing.
        if (coreDevice == this || coreDevice == null) {
            return;
        }

        // Copies identity and link-level parameters through the setters. Cloud fields such as
        // name, role and dates stay untouched here and are handled by mergeCoreDeviceCloudField.
        mMacPidHelper.setMac(coreDevice.mMacPidHelper.getMac());
        mMacPidHelper.setProductId(coreDevice.mMacPidHelper.getProductId());
        setDeviceType(coreDevice.getDeviceType());
        setBound(coreDevice.isBound());
        setProtocolVersion(coreDevice.getProtocolVersion());
        setMaxKeyExchangeParamLength(coreDevice.getMaxKeyExchangeParamLength());
        setSuppertedEncryptType(coreDevice.getSuppertedEncryptType());
        setSupportedFlag(coreDevice.getSupportedFlag());
        setDHType(coreDevice.getDHType());

        // A zero id on the incoming device counts as unknown and never overwrites. Merging id 0
        // into a device with id 1024 keeps 1024, while merging 2048 replaces it.
        if (coreDevice.getDeviceId() != 0) {
            setDeviceId(coreDevice.getDeviceId());
        }

    }

    /**
     * 更新从云端获取的核心字段
     *
     * @param coreDevice 云端模型
     */
    protected void mergeCoreDeviceCloudField(XLinkCoreDevice coreDevice) {
        if (coreDevice == this || coreDevice == null) {
            return;
        }

        // Copies the cloud fields directly. Unlike mergeWithCoreDevice, mDeviceId is overwritten
        // even when the incoming id is 0. The online flag, subscription source and link-level
        // parameters keep their current values.
        mMacPidHelper.setMac(coreDevice.mMacPidHelper.getMac());
        mMacPidHelper.setProductId(coreDevice.mMacPidHelper.getProductId());
        mDeviceId = coreDevice.mDeviceId;
        mDeviceName = coreDevice.mDeviceName;
        mIsActive = coreDevice.mIsActive;
        mActiveDate = coreDevice.mActiveDate;
        mLastLogin = coreDevice.mLastLogin;
        mActiveCode = coreDevice.mActiveCode;
        mAuthorizeCode = coreDevice.mAuthorizeCode;
        mMcuMod = coreDevice.mMcuMod;
        mMcuVersion = coreDevice.mMcuVersion;
        mFirmwareMod = coreDevice.mFirmwareMod;
        mFirmwareVersion = coreDevice.mFirmwareVersion;
        mRole = coreDevice.mRole;
        mAuthority = coreDevice.mAuthority;
        mSN = coreDevice.mSN;

        mSubscribedDate = coreDevice.mSubscribedDate;
        mSoftInitDate = coreDevice.mSoftInitDate;
        mIsGatewayDevice = coreDevice.mIsGatewayDevice;
        mGatewayId = coreDevice.mGatewayId;
    }

    /**
     * 设置 mac 地址
     *
     * @param mac mac 地址
     */
    public void setMac(byte[] mac) {
        mMacPidHelper.setMac(mac);
    }

    /**
     * 获取 mac 地址数组
     *
     * @return mac
     */
    public byte[] getMac() {
        return mMacPidHelper.getMac();
    }


    public int getWifiVersion() {
        return mWifiVersion;
    }

    public void setWifiVersion(int wifiVersion) {
        mWifiVersion = wifiVersion;
    }

    public byte getProtocolVersion() {
        return mProtocolVersion;
    }

    public void setProtocolVersion(byte protocolVersion) {
        mProtocolVersion = protocolVersion;
    }

    /**
     * 获取设备类型
     *
     * @return 设备类型
     */
    @Deprecated
    public int getDeviceType() {
        return mDeviceType;
    }

    /**
     * 设置设备类型
     *
     * @param deviceType 类型
     */
    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }

    public boolean isBound() {
        return mBound;
    }

    public void setBound(boolean bound) {
        mBound = bound;
    }

    public short getMaxKeyExchangeParamLength() {
        return mMaxKeyExchangeParamLength;
    }

    public void setMaxKeyExchangeParamLength(short maxKeyExchangeParamLength) {
        mMaxKeyExchangeParamLength = maxKeyExchangeParamLength;
    }

    public byte getSuppertedEncryptType() {
        return mSuppertedEncryptType;
    }

    public void setSuppertedEncryptType(byte suppertedEncryptType) {
        mSuppertedEncryptType = suppertedEncryptType;
    }

    public byte[] getSupportedFlag() {
        return mSupportedFlag;
    }

    public void setSupportedFlag(byte[] supportedSubscriptionWay) {
        mSupportedFlag = supportedSubscriptionWay;
    }

    public int getDHType() {
        return mDHType;
    }

    public void setDHType(int DHType) {
        mDHType = DHType;
    }


    @NotNull
    @Override
    public String getMacAddress() {
        return mMacPidHelper.getMacAddress();
    }

    @NotNull
    @Override
    public String getProductId() {
        return mMacPidHelper.getProductId();
    }

    @NotNull
    @Override
    public String getDeviceTag() {
        return mMacPidHelper.getDeviceTag();
    }

    @Override
    public int getDeviceId() {
        return mDeviceId;
    }

    @Override
    public String getDeviceName() {
        return mDeviceName;
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public String getActiveDate() {
        return mActiveDate;
    }

    @Override
    public boolean isOnline() {
        return mIsOnline;
    }

    @Override
    public String getLastLogin() {
        return mLastLogin;
    }

    @Override
    public String getActiveCode() {
        return mActiveCode;
    }

    @Override
    public String getAuthorizeCode() {
        return mAuthorizeCode;
    }

    @Override
    public String getMcuMod() {
        return mMcuMod;
    }

    @Override
    public String getMcuVersion() {
        return mMcuVersion;
    }

    @Override
    public String getFirmwareMod() {
        return mFirmwareMod;
    }

    @Override
    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    @Override
    public int getRole() {
        return mRole;
    }

    @Override
    public String getAuthority() {
        return mAuthority;
    }

    @Override
    public String getSN() {
        return mSN;
    }

    @Override
    public int getSubscriptionSource() {
        return mSubscriptionSource;
    }

    @Override
    public String getSubscribedDate() {
        return mSubscribedDate;
    }

    @Override
    public String getSoftInitDate() {
        return mSoftInitDate;
    }

    @Override
    public boolean isGatewayDevice() {
        return mIsGatewayDevice;
    }

    @Override
    public int getGatewayId() {
        return mGatewayId;
    }

    @Override
    public XLinkCoreDevice setMacAddress(@NotNull String macAddress) {
        // Returns this so setters can be chained, as generateInstance does with setProductId.
        mMacPidHelper.setMacAddress(macAddress);
        return this;
    }

    @Override
    public XLinkCoreDevice setProductId(@NotNull String productId) {
        mMacPidHelper.setProductId(productId);
        return this;
    }

    @Override
    public XLinkCoreDevice setDeviceId(int deviceId) {
        // Unlike mergeWithCoreDevice, this setter accepts 0 and overwrites any existing id.
        this.mDeviceId = deviceId;
        return this;
    }

    @Override
    public XLinkCoreDevice setDeviceName(String deviceName) {
        mDeviceName = deviceName;
        return this;
    }

    @Override
    public XLinkCoreDevice setIsActive(boolean isActive) {
        mIsActive = isActive;
        return this;
    }

    @Override
    public XLinkCoreDevice setActiveDate(String activeDate) {
        mActiveDate = activeDate;
        return this;
    }

    @Override
    public XLinkCoreDevice setIsOnline(boolean isOnline) {
        mIsOnline = isOnline;
        return this;
    }

    @Override
    public XLinkCoreDevice setLastLogin(String lastLogin) {
        mLastLogin = lastLogin;
        return this;
    }

    @Override
    public XLinkCoreDevice setActiveCode(String activeCode) {
        mActiveCode = activeCode;
        return this;
    }

    @Override
    public XLinkCoreDevice setAuthorizeCode(String authorizeCode) {
        mAuthorizeCode = authorizeCode;
        return this;
    }

    @Override
    public XLinkCoreDevice setMcuMod(String mcuMod) {
        mMcuMod = mcuMod;
        return this;
    }

    @Override
    public XLinkCoreDevice setMcuVersion(String mcuVersion) {
        mMcuVersion = mcuVersion;
        return this;
    }

    @Override
    public XLinkCoreDevice setFirmwareMod(String firmwareMod) {
        mFirmwareMod = firmwareMod;
        return this;
    }

    @Override
    public XLinkCoreDevice setFirmwareVersion(String firmwareVersion) {
        mFirmwareVersion = firmwareVersion;
        return this;
    }

    @Override
    public XLinkCoreDevice setRole(int role) {
        mRole = role;
        return this;
    }

    @Override
    public XLinkCoreDevice setAuthority(String authority) {
        mAuthority = authority;
        return this;
    }

    @Override
    public XLinkCoreDevice setSN(String SN) {
        mSN = SN;
        return this;
    }

    @Override
    public XLinkCoreDevice setSubscriptionSource(int subscriptionSource) {
        mSubscriptionSource = subscriptionSource;
        return this;
    }

    @Override
    public XLinkCoreDevice setSubscribedDate(String date) {
        mSubscribedDate = date;
        return this;
    }

    @Override
    public XLinkCoreDevice setSoftIniDate(String softIniDate) {
        mSoftInitDate = softIniDate;
        return this;
    }

    @Override
    public XLinkCoreDevice setIsGatewayDevice(boolean isGatewayDevice) {
        mIsGatewayDevice = isGatewayDevice;
        return this;
    }

    @Override
    public XLinkCoreDevice setGatewayId(int gatewayId) {
        mGatewayId = gatewayId;
        return this;
    }
}
