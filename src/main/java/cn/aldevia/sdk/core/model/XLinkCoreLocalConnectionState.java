/*
 * Two-valued connection state of a device's local-network client.
 */
package cn.aldevia.sdk.core.model;

/**
 * 设备局域网客户端的连接状态
 */
public enum XLinkCoreLocalConnectionState {
    CONNECTED,
    DISCONNECTED
}
