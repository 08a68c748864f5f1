/*
 * Callback that reports a device together with the new state of its local-network client
 * connection.
 */
package cn.aldevia.sdk.core;

import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkCoreLocalConnectionState;

/**
 * 设备局域网客户端连接状态变化
 */
public interface DeviceConnectionChangedListener {

    void onDeviceConnectionStateChanged(XLinkCoreLocalConnectionState state, XLinkCoreDevice device);
}
