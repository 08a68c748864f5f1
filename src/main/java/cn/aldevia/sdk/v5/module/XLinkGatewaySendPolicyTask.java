/*
 * Makes the local and cloud availability checks of a send-policy task look at a gateway instead of
 * the target device. getGatewayDevice maps the device's tag to a gateway tag and looks that
 * gateway up in the device manager, falling back to the device itself. Each check then requires
 * the chosen device to be CONNECTED on its route.
 */
package cn.aldevia.sdk.v5.module;

import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.v5.manager.XLinkDeviceManager;
import cn.aldevia.sdk.v5.model.XDevice;

import org.jetbrains.annotations.Nullable;

/**
 * 发往网关的任务：设备是子设备时，局域网/云端是否可用看它所属网关的状态
 */
public abstract class XLinkGatewaySendPolicyTask<T> extends XLinkSendPolicyTask<T> {

    public XLinkGatewaySendPolicyTask(Builder builder) {
        super(builder);
    }

    /**
     * 设备本身（网关）或子设备所属的网关；找不到网关时为设备本身
     */
    @Nullable
    protected XDevice getGatewayDevice() {
        XDevice device = getDevice();
        if (device == null) {
            return null;
        }
        // When no gateway tag is found, or the gateway is not in the manager, the device itself is
        // checked, so a gateway targeted directly behaves the same.
        String gatewayTag = GatewayCoreDeviceHelper.getGatewayDevTagBySubDevTag(device.getDeviceTag());
        XDevice gateway = gatewayTag == null ? null : XLinkDeviceManager.getInstance().getDevice(gatewayTag);
        return gateway != null ? gateway : device;
    }

    @Override
    protected boolean checkDeviceLocalStateValid() {
        XDevice gateway = getGatewayDevice();
        // A null device counts as unavailable on both routes.
        return gateway != null && gateway.getLocalConnectionState() == XDevice.State.CONNECTED;
    }

    @Override
    protected boolean checkDeviceCloudStateValid() {
        XDevice gateway = getGatewayDevice();
        return gateway != null && gateway.getCloudConnectionState() == XDevice.State.CONNECTED;
    }

    public static abstract class Builder<T extends XLinkGatewaySendPolicyTask<V>, B extends Builder, V> extends XLinkSendPolicyTask.Builder<T, B, V> {
        protected Builder() {
        }
    }
}
