package cn.aldevia.sdk.v5.manager;

/**
 * 设备上报数据点时通知给 XLinkDataListener 的方式
 */
public enum XLinkDataPointPolicy {
    /**
     * 每次上报都通知
     */
    NOTIFY_ALL,
    /**
     * 只通知值发生变化的数据点
     */
    NOTIFY_CHANGED,
    /**
     * 不通知
     */
    NOTIFY_NONE
}
