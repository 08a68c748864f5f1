/*
 * Event naming which message category to refresh and which sender raised it.
 */
package cn.aldevia.message.events;

/**
 * 消息状态刷新：type 0 社区公告，1 设备告警，2 消息通知；from 为发出方标识（MessageConstants.FROM_*）
 */
public class RefreshMessageEvent {

    public int type;
    public String from;

    public RefreshMessageEvent(int type, String from) {
        this.type = type;
        this.from = from;
    }
}
