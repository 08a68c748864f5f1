/*
 * Callback for cloud connection state changes, among the four states in the enum, and for events
 * pushed from the cloud.
 */
package cn.aldevia.sdk.v5.listener;

import cn.aldevia.sdk.v5.model.EventNotify;

/**
 * 云端连接状态与云端推送的事件通知
 */
public interface XLinkCloudListener {

    enum CloudConnectionState {
        CONNECTING,
        CONNECTED,
        DISCONNECTED,
        RECONNECTING
    }

    void onCloudStateChanged(CloudConnectionState state);

    void onEventNotify(EventNotify notify);
}
