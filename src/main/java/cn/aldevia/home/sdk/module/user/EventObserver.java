package cn.aldevia.home.sdk.module.user;

/**
 * 云端推送的事件
 */
public interface EventObserver {

    /**
     * @param tag  事件来源，云端事件通知为 XGHomeSDK.TAG_EVENT_NOTIFY
     * @param data 事件内容，云端事件通知为 EventNotify
     */
    void onEventNotify(String tag, Object data);
}
