/*
 * Serializable record of one device's identity, online state, icons, category, authority, gateway
 * link and an optional installed id pair, plus a list of static property snapshots. Room id and
 * room name are not stored here: each call looks them up through SmartHomeCommonUtil, using the
 * installed device id when it is set and the device id otherwise. The thing model is likewise
 * fetched on every call from a shared cache keyed by product id.
 */
package cn.aldevia.smarthome_v2_android.ui.device.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.cache.device.ThingModelCacheManager;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModel;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SHBaseDevice implements Serializable {

    /**
     * Starts as an empty list; setStaticProperties stores the given reference, and
     * getStaticProperties returns that same list, so callers share and can change it.
     */
    private List<XGDeviceProperty> mProperties = new ArrayList<>();

    public SHBaseDevice() {

    }

    private String productId;
    private String deviceId;
    private String deviceName;
    private String mac;
    private String sn;
    private boolean isOnline;
    private String openIcon;
    private String closeIcon;
    private String offlineIcon;
    private String categoryId;

    /**
     * Untyped slot; serializing this object with Java serialization also requires whatever is
     * stored here to be serializable.
     */
    private Object extra;

    private String authority;

    private String gatewayId;
    /**
     * Set through setGatewayDevice and read through isGatewayDevice; kept separately from
     * gatewayId.
     */
    private boolean isGatewayDevice;

    // 有一些是前端定义的设备，集成到了设备列表中。这里动态安装一个已经的deviceid / roomid
    private String installDeviceId;
    private String installRoomId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setStaticProperties(List<XGDeviceProperty> properties) {
        this.mProperties = properties;
    }

    public List<XGDeviceProperty> getStaticProperties() {
        return this.mProperties;
    }

    public String getOpenIcon() {
        return openIcon;
    }

    public void setOpenIcon(String openIcon) {
        this.openIcon = openIcon;
    }

    public String getCloseIcon() {
        return closeIcon;
    }

    public void setCloseIcon(String closeIcon) {
        this.closeIcon = closeIcon;
    }

    public String getOfflineIcon() {
        return offlineIcon;
    }

    public void setOfflineIcon(String offlineIcon) {
        this.offlineIcon = offlineIcon;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public boolean isGatewayDevice() {
        return isGatewayDevice;
    }

    public void setGatewayDevice(boolean gatewayDevice) {
        isGatewayDevice = gatewayDevice;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getInstallDeviceId() {
        return installDeviceId;
    }

    public void setInstallDeviceId(String installDeviceId) {
        this.installDeviceId = installDeviceId;
    }

    public String getInstallRoomId() {
        return installRoomId;
    }

    public void setInstallRoomId(String installRoomId) {
        this.installRoomId = installRoomId;
    }

    @SuppressWarnings("ConstantConditions")
    @NonNull
    public String getRoomId() {
        // Computed on each call, not cached: with deviceId "d1" and installDeviceId "d2", the
        // lookup uses "d2".
        return SmartHomeCommonUtil.getDeviceBelongRoomId(getRealDeviceId());
    }

    @SuppressWarnings("ConstantConditions")
    @NonNull
    public String getRoomName() {
        // Uses the same id choice as getRoomId, so room id and room name refer to the same lookup
        // key.
        return SmartHomeCommonUtil.getDeviceBelongRoomName(getRealDeviceId());
    }

    @Nullable
    public SHThingModel getModel() {
        // Looked up on every call through the cache manager singleton, so it reflects the cache's
        // current contents; the result may be null.
        return ThingModelCacheManager.getInstance().getThingCacheHelper().getSourceDataByKey(productId);
    }

    @NonNull
    @Override
    public String toString() {
        // 256 is only the initial buffer size, and longer text grows the builder; fields still
        // null print as "null", for example name=null,mac=null,pid=p1,id=d1.
        StringBuilder builder = new StringBuilder(256);
        builder.append("name=");
        builder.append(deviceName);
        builder.append(",mac=");
        builder.append(mac);
        builder.append(",pid=");
        builder.append(productId);
        builder.append(",id=");
        builder.append(deviceId);
        return builder.toString();
    }

    private String getRealDeviceId() {
        String realDeviceId = deviceId;
        // Any non-null installDeviceId takes precedence over deviceId; only null falls back to
        // deviceId.
        if (installDeviceId != null) {
            realDeviceId = installDeviceId;
        }
        return realDeviceId;
    }
}
