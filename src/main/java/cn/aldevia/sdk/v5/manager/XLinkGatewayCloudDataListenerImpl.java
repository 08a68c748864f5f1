/*
 * Routes gateway data that comes through the cloud. Sub-device operation results and passthrough
 * bytes go to listeners from the gateway config. A synced sub-device list is recorded against its
 * gateway and each entry is updated in the device manager. Listeners are called only when the SDK
 * config is a gateway config and the gateway tag resolves to a known device; otherwise that data
 * is dropped.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.core.java.GatewayDataListener;
import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkSubDeviceOperationResultEvent;
import cn.aldevia.sdk.v5.listener.XLinkGatewayEventListener;
import cn.aldevia.sdk.v5.listener.XLinkPassthroughListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.main.XLinkConfig;
import cn.aldevia.sdk.v5.module.main.XLinkGatewayConfig;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 网关经云端上报的数据：子设备同步登记到网关映射并更新设备信息，事件和透传数据交给网关配置中的监听者
 */
public class XLinkGatewayCloudDataListenerImpl implements GatewayDataListener {

    @Override
    public void onSubDeviceOperationResult(@NotNull String gatewayTag, @NotNull XLinkSubDeviceOperationResultEvent event) {
        XLinkConfig config = XLinkSDK.getConfig();
        XDevice gateway = XLinkDeviceManager.getInstance().getDevice(gatewayTag);
        // instanceof is false for a null config, so no separate null check is needed.
        if (config instanceof XLinkGatewayConfig && gateway != null) {
            XLinkGatewayEventListener listener = ((XLinkGatewayConfig) config).getGatewayEventListener();
            if (listener != null) {
                listener.onSubDeviceOperationResult(gateway, event);
            }
        }
    }

    @Override
    public void onSubDevicesSync(@NotNull String gatewayTag, @NotNull List<XLinkCoreDevice> subDevices) {
        // The sub-devices are mapped to the gateway first, then each sub-device's info is updated
        // in the device manager; the loop does nothing for an empty list.
        GatewayCoreDeviceHelper.putSubDevicesMapGateway(subDevices, gatewayTag);
        for (XLinkCoreDevice sub : subDevices) {
            XLinkDeviceManager.getInstance().updateLocalCoreDeviceInfo(sub);
        }
    }

    @Override
    public void onPassthroughData(@NotNull String gatewayTag, @NotNull byte[] data) {
        XLinkConfig config = XLinkSDK.getConfig();
        XDevice gateway = XLinkDeviceManager.getInstance().getDevice(gatewayTag);
        // Same checks as for operation results; the bytes go to the passthrough listener as
        // received.
        if (config instanceof XLinkGatewayConfig && gateway != null) {
            XLinkPassthroughListener listener = ((XLinkGatewayConfig) config).getPassThroughListener();
            if (listener != null) {
                listener.onPassthroughData(gateway, data);
            }
        }
    }
}
