/*
 * Event carrying one connected or disconnected flag, readable through the public field or its
 * getter.
 */
package cn.aldevia.base.event;

/**
 * 网络连接状态变化（EventBus）
 */
public class NetworkChangeEvent {
    public boolean isNetworkConnected;

    public NetworkChangeEvent(boolean isNetworkConnected) {
        this.isNetworkConnected = isNetworkConnected;
    }

    public boolean isNetworkConnected() {
        return isNetworkConnected;
    }
}
