/*
 * Default device-manage interceptor for ordinary devices. It reports each device's own local
 * state, and a null device counts as disconnected. It declines every interception, so the device
 * manager handles connections and state changes itself. Its connect, disconnect and release hooks
 * do nothing.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.v5.model.XDevice;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 普通设备：局域网状态就是设备自己的局域网状态，连接由设备管理器自己处理
 */
public class XLinkCoreDeviceManageInterceptor implements DeviceManageInterceptor {

    @NotNull
    @Override
    public XDevice.State interceptDeviceLocalState(@Nullable XLinkInnerDevice device) {
        return device != null ? device.getLocalState() : XDevice.State.DISCONNECTED;
    }

    @Override
    public boolean interceptLocalConnection(@NotNull String deviceTag) {
        // Returning false leaves the local connection to the device manager.
        return false;
    }

    @Override
    public boolean handleDeviceLocalStateChanged(@NotNull XLinkInnerDevice device, boolean connect) {
        return false;
    }

    @Override
    public void connectedDevice(@NotNull String deviceTag) {
    }

    @Override
    public void disconnectedDevice(@NotNull String deviceTag) {
    }

    @Override
    public void release() {
    }
}
