/*
 * Callback for when device information for a LAN client address is obtained or lost; on loss the
 * device may be unknown, hence null.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.core.model.XLinkCoreDevice;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 局域网客户端对应的设备信息获取到或丢失
 */
public interface ClientDeviceListener {

    void onClientNotifyObtained(@NotNull String clientAddrInfo, @NotNull XLinkCoreDevice device);

    void onClientNotifyLost(@NotNull String clientAddrInfo, @Nullable XLinkCoreDevice device);
}
