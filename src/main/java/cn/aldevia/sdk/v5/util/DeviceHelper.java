/*
 * Static helpers that bring cloud data into device objects. getDeviceIfExistInDeviceMgr swaps in
 * the device manager's instance, looked up by tag. mergeDeviceState reduces a LAN state and a
 * cloud state to one. The two merge methods copy fields from a subscription-list entry or from
 * another device, and the first also registers a cloud pairing session when the entry carries
 * pairing data.
 */
package cn.aldevia.sdk.v5.util;

import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.model.CoreDeviceContact;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.v5.manager.XLinkDeviceManager;
import cn.aldevia.sdk.v5.model.XDevice;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 设备信息的合并与状态计算
 */
public class DeviceHelper {

    /**
     * 拉取订阅设备列表时请求的字段
     */
    public static final String[] DEVICE_LIST_FILTER = {
            "id", "mac", "product_id", "name", "is_online", "is_active", "active_date", "last_login",
            "firmware_mod", "firmware_version", "mcu_mod", "mcu_version", "role", "authority", "sn",
            "source", "subscribe_date", "soft_init_date", "authorize_code", "is_gateway_device", "gateway_id",
            "pairing_id", "pairing_key"
    };

    private DeviceHelper() {
    }

    /**
     * 设备管理器中已有同一设备时返回管理器中的实例，否则原样返回
     */
    @Nullable
    public static XDevice getDeviceIfExistInDeviceMgr(@Nullable XDevice device) {
        if (device == null) {
            return null;
        }
        // Because the lookup is by device tag, any object for the same device yields the manager's
        // copy. A device the manager does not hold is returned unchanged.
        XDevice managed = XLinkDeviceManager.getInstance().getDevice(device.getDeviceTag());
        return managed != null ? managed : device;
    }

    /**
     * 任一为 CONNECTED 即为 CONNECTED，否则任一为 CONNECTING 即为 CONNECTING，否则 DISCONNECTED
     */
    @NotNull
    public static XDevice.State mergeDeviceState(@Nullable XDevice.State localState, @Nullable XDevice.State cloudState) {
        // Example: LAN DISCONNECTED and cloud CONNECTING give CONNECTING. Two nulls, or any mix of
        // states other than CONNECTED and CONNECTING, give DISCONNECTED.
        if (localState == XDevice.State.CONNECTED || cloudState == XDevice.State.CONNECTED) {
            return XDevice.State.CONNECTED;
        }
        if (localState == XDevice.State.CONNECTING || cloudState == XDevice.State.CONNECTING) {
            return XDevice.State.CONNECTING;
        }
        return XDevice.State.DISCONNECTED;
    }

    /**
     * 用云端订阅列表中的一项填充设备（含在线状态）；带配对信息时登记云端配对会话
     */
    public static void mergeSubscribedDevice(@NotNull XLinkCoreDevice target, @NotNull DeviceApi.SubscribeDevicesResponse.Device source) {
        // Only the MAC and the product id are guarded against empty values. Every field in the
        // chain below is copied as it is, so a value missing from the entry replaces the target's
        // value.
        if (!StringUtil.isEmpty(source.mac)) {
            target.setMacAddress(source.mac);
        }
        if (!StringUtil.isEmpty(source.productId)) {
            target.setProductId(source.productId);
        }
        target.setDeviceId(source.id)
                .setDeviceName(source.name)
                .setIsActive(source.isActive)
                .setActiveDate(source.activeDate)
                .setLastLogin(source.lastLogin)
                .setActiveCode(source.activeCode)
                .setAuthorizeCode(source.authorizeCode)
                .setMcuMod(source.mcuMod)
                .setMcuVersion(source.mcuVersion)
                .setFirmwareMod(source.firmwareMod)
                .setFirmwareVersion(source.firmwareVersion)
                .setRole(source.role)
                .setAuthority(source.authority)
                .setSN(source.sn)
                .setSubscriptionSource(source.source)
                .setSubscribedDate(source.subscribeDate)
                .setSoftIniDate(source.softInitDate)
                .setIsGatewayDevice(source.isGatewayDevice)
                .setGatewayId(source.gatewayId)
                .setIsOnline(source.isOnline);
        // A session is created only when both pairing values and a MAC are present, since it is
        // registered under the target's MAC.
        if (StringUtil.isAllNotEmpty(source.pairingId, source.pairingKey) && !StringUtil.isEmpty(target.getMacAddress())) {
            try {
                // The id is parsed as an int and then cast to short, which keeps the low 16 bits:
                // "65535" becomes -1 and "70000" becomes 4464.
                short pairingId = (short) Integer.parseInt(source.pairingId);
                XLinkCoreDeviceManager.getInstance().generatePairingSessionForCloud(target.getMacAddress(), pairingId,
                        cn.aldevia.sdk.common.ByteUtil.hexToBytes(source.pairingKey));
            } catch (NumberFormatException ignored) {
                // 配对 id 不是数字时忽略配对信息
            }
        }
    }

    /**
     * 用另一设备的云端字段更新目标设备，在线状态不变
     */
    public static void mergeSubscribedDeviceWithoutOnlineState(@NotNull XLinkCoreDevice target, @NotNull CoreDeviceContact.XLinkDeviceReader source) {
        // Merging a device into itself is skipped.
        if (target == source) {
            return;
        }
        // A zero device id or an empty string is treated as unknown and leaves the target's value
        // in place, so a sparse source cannot erase known data.
        if (source.getDeviceId() != 0) {
            target.setDeviceId(source.getDeviceId());
        }
        if (!StringUtil.isEmpty(source.getDeviceName())) {
            target.setDeviceName(source.getDeviceName());
        }
        // These five fields are copied unconditionally, so the source's values win here even when
        // they hold defaults.
        target.setIsActive(source.isActive())
                .setRole(source.getRole())
                .setSubscriptionSource(source.getSubscriptionSource())
                .setIsGatewayDevice(source.isGatewayDevice())
                .setGatewayId(source.getGatewayId());
        if (!StringUtil.isEmpty(source.getActiveDate())) {
            target.setActiveDate(source.getActiveDate());
        }
        if (!StringUtil.isEmpty(source.getLastLogin())) {
            target.setLastLogin(source.getLastLogin());
        }
        if (!StringUtil.isEmpty(source.getActiveCode())) {
            target.setActiveCode(source.getActiveCode());
        }
        if (!StringUtil.isEmpty(source.getAuthorizeCode())) {
            target.setAuthorizeCode(source.getAuthorizeCode());
        }
        if (!StringUtil.isEmpty(source.getMcuMod())) {
            target.setMcuMod(source.getMcuMod());
        }
        if (!StringUtil.isEmpty(source.getMcuVersion())) {
            target.setMcuVersion(source.getMcuVersion());
        }
        if (!StringUtil.isEmpty(source.getFirmwareMod())) {
            target.setFirmwareMod(source.getFirmwareMod());
        }
        if (!StringUtil.isEmpty(source.getFirmwareVersion())) {
            target.setFirmwareVersion(source.getFirmwareVersion());
        }
        if (!StringUtil.isEmpty(source.getAuthority())) {
            target.setAuthority(source.getAuthority());
        }
        if (!StringUtil.isEmpty(source.getSN())) {
            target.setSN(source.getSN());
        }
        if (!StringUtil.isEmpty(source.getSubscribedDate())) {
            target.setSubscribedDate(source.getSubscribedDate());
        }
        if (!StringUtil.isEmpty(source.getSoftInitDate())) {
            target.setSoftIniDate(source.getSoftInitDate());
        }
    }
}
