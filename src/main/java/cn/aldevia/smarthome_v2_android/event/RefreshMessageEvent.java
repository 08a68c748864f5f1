package cn.aldevia.smarthome_v2_android.event;

/**
 * Asks the home page to reload its unread messages: type 1 device alarms, 2 notices.
 */
public class RefreshMessageEvent {

    public static final int TYPE_DEVICE_ALARM = 1;
    public static final int TYPE_MESSAGE_NOTICE = 2;

    public int type;

    public RefreshMessageEvent(int type) {
        this.type = type;
    }
}
