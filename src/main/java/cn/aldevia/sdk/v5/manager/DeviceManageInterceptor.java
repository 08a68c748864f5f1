/*
 * Contract the device manager calls to work out a device's local state and to learn whether a
 * device's local connection is taken over by the implementer. It also has hooks for when a local
 * connection comes up or goes down, and for release.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.core.CoreInterceptorBase;
import cn.aldevia.sdk.v5.model.XDevice;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 设备管理的可替换部分：设备的局域网状态如何得出、局域网连接由谁处理（网关模式下子设备经网关连接）
 */
public interface DeviceManageInterceptor extends CoreInterceptorBase {

    /**
     * @param device 未知设备时为 null
     */
    @NotNull
    XDevice.State interceptDeviceLocalState(@Nullable XLinkInnerDevice device);

    /**
     * 返回 true 时，该设备的局域网连接交给 {@link #handleDeviceLocalStateChanged} 处理
     */
    boolean interceptLocalConnection(@NotNull String deviceTag);

    boolean handleDeviceLocalStateChanged(@NotNull XLinkInnerDevice device, boolean connect);

    /**
     * 设备的局域网连接建立
     */
    void connectedDevice(@NotNull String deviceTag);

    /**
     * 设备的局域网连接断开
     */
    void disconnectedDevice(@NotNull String deviceTag);

    void release();
}
