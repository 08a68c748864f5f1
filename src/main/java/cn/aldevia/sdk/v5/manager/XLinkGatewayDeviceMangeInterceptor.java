/*
 * Device-manage interceptor for gateway mode. A device with a gateway mapped to its tag takes its
 * local state from that gateway, and its local connection requests go to the gateway. When a
 * gateway connects or disconnects, each of its mapped sub-devices has its state recomputed.
 * Devices with no gateway keep their own local state and connection handling.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.model.StateSource;
import cn.aldevia.sdk.v5.model.XDevice;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 网关模式：子设备没有自己的局域网连接，它的局域网状态跟随网关（且子设备硬件状态为在线时才算连接）；
 * 连接子设备时改为连接它的网关，网关连上或断开时同步更新其子设备的局域网状态。
 */
public class XLinkGatewayDeviceMangeInterceptor implements DeviceManageInterceptor {

    @Nullable
    private static String gatewayOf(@NotNull String deviceTag) {
        return GatewayCoreDeviceHelper.getGatewayDevTagBySubDevTag(deviceTag);
    }

    @NotNull
    @Override
    public XDevice.State interceptDeviceLocalState(@Nullable XLinkInnerDevice device) {
        // A null device is disconnected, and a device with no gateway reports its own state.
        if (device == null) {
            return XDevice.State.DISCONNECTED;
        }
        String gatewayTag = gatewayOf(device.getDeviceTag());
        if (gatewayTag == null) {
            return device.getLocalState();
        }
        XLinkInnerDevice gateway = XLinkDeviceManager.getInstance().getInnerDevice(gatewayTag);
        // An unknown gateway gives DISCONNECTED, and a gateway in any state other than CONNECTED
        // passes that state through. Only a connected gateway goes on to the sub-device hardware
        // check.
        if (gateway == null || gateway.getLocalState() != XDevice.State.CONNECTED) {
            return gateway != null ? gateway.getLocalState() : XDevice.State.DISCONNECTED;
        }
        // 硬件状态 0 表示子设备离线
        return GatewayCoreDeviceHelper.getSubDeviceHardwareState(device.getDeviceTag()) != 0
                ? XDevice.State.CONNECTED : XDevice.State.DISCONNECTED;
    }

    @Override
    public boolean interceptLocalConnection(@NotNull String deviceTag) {
        // Only devices with a gateway are intercepted; other devices connect as usual.
        return gatewayOf(deviceTag) != null;
    }

    @Override
    public boolean handleDeviceLocalStateChanged(@NotNull XLinkInnerDevice device, boolean connect) {
        String gatewayTag = gatewayOf(device.getDeviceTag());
        if (gatewayTag == null) {
            return false;
        }
        XLinkDeviceManager manager = XLinkDeviceManager.getInstance();
        XLinkInnerDevice gateway = manager.getInnerDevice(gatewayTag);
        if (gateway == null) {
            return false;
        }
        if (connect) {
            // The gateway is flagged as requested, with flag 1, unless it already is. The result
            // of connecting the gateway is returned for the sub-device.
            if (!gateway.isRequestLocalConnection()) {
                gateway.addConnectionFlags(1);
            }
            return manager.handleLocalConnection(gatewayTag, true);
        }
        // A sub-device disconnect leaves the gateway connected. The sub-device state is recomputed
        // from the gateway and broadcast, and true tells the manager the change was handled.
        device.setLocalState(interceptDeviceLocalState(device));
        manager.notifyDeviceStateChangedBySendMsg(device);
        return true;
    }

    @Override
    public void connectedDevice(@NotNull String deviceTag) {
        updateSubDevices(deviceTag);
    }

    @Override
    public void disconnectedDevice(@NotNull String deviceTag) {
        updateSubDevices(deviceTag);
    }

    private void updateSubDevices(@NotNull String gatewayTag) {
        List<String> subTags = new ArrayList<>();
        // The helper fills the list with the gateway's sub-device tags; with none, nothing
        // changes.
        GatewayCoreDeviceHelper.getSubDeviceTagsFromGatewayTags(gatewayTag, subTags);
        XLinkDeviceManager manager = XLinkDeviceManager.getInstance();
        for (String subTag : subTags) {
            XLinkInnerDevice sub = manager.getInnerDevice(subTag);
            if (sub != null) {
                // Sub-devices the manager does not know are skipped; the rest get a state
                // recomputed with the same rules as interceptDeviceLocalState.
                manager.changInnerDevState(sub, interceptDeviceLocalState(sub), StateSource.LOCAL);
            }
        }
    }

    @Override
    public void release() {
    }
}
