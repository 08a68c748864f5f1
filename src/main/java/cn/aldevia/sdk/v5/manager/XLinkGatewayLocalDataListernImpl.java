/*
 * Handles gateway data from the local network like the cloud handler. After a sub-device sync it
 * also runs the manager's interceptor connectedDevice hook for the gateway, if one is set.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.core.model.XLinkCoreDevice;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 网关经局域网上报的数据，处理方式与云端相同；局域网同步的子设备还要按网关的局域网状态刷新
 */
public class XLinkGatewayLocalDataListernImpl extends XLinkGatewayCloudDataListenerImpl {

    @Override
    public void onSubDevicesSync(@NotNull String gatewayTag, @NotNull List<XLinkCoreDevice> subDevices) {
        super.onSubDevicesSync(gatewayTag, subDevices);
        // The base class records the sync first; no interceptor means no refresh.
        DeviceManageInterceptor interceptor = XLinkDeviceManager.getInstance().interceptor;
        if (interceptor != null) {
            interceptor.connectedDevice(gatewayTag);
        }
    }
}
