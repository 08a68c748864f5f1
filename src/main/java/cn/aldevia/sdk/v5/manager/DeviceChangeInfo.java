/*
 * Builds one record of a device change from a property-change notify, a subscription-change notify
 * or a live device, and marks it with state 1 or 2. isValid rejects records whose device id is 0
 * or whose state is anything else. merge fills a missing device tag from an older record.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.v5.module.notify.EventNotifyHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 一次设备变化记录。state 为 1 时是在线状态/订阅请求，为 2 时是订阅关系变化（subscribed 表示订阅还是取消）。
 */
class DeviceChangeInfo {
    static final int STATE_ONLINE = 1;
    static final int STATE_SUBSCRIPTION = 2;

    int deviceId;
    String deviceTag;
    int state;
    private boolean subscribed;
    private boolean online;

    private DeviceChangeInfo() {
    }

    @Nullable
    static DeviceChangeInfo of(@Nullable EventNotifyHelper.DevicePropChangeNotify notify) {
        if (notify == null) {
            return null;
        }
        DeviceChangeInfo info = new DeviceChangeInfo();
        info.deviceId = notify.device_id;
        info.state = STATE_ONLINE;
        // Only the exact type string "online" counts as online; any other value, null included,
        // leaves online false.
        info.online = "online".equals(notify.type);
        info.subscribed = true;
        return info;
    }

    @Nullable
    static DeviceChangeInfo of(@Nullable EventNotifyHelper.SubscriptionChangeNotify notify) {
        if (notify == null) {
            return null;
        }
        // Records built from this notify carry no device tag and online stays false; merge can
        // supply the tag later.
        DeviceChangeInfo info = new DeviceChangeInfo();
        info.deviceId = notify.device_id;
        info.state = STATE_SUBSCRIPTION;
        // Any non-zero sub value means subscribed, so both 1 and -1 give true; only 0 gives an
        // unsubscribe.
        info.subscribed = notify.sub != 0;
        return info;
    }

    @NotNull
    static DeviceChangeInfo create(@NotNull XLinkInnerDevice device, int state) {
        DeviceChangeInfo info = new DeviceChangeInfo();
        info.deviceId = device.getDeviceId();
        info.deviceTag = device.getDeviceTag();
        info.state = state;
        info.subscribed = true;
        info.online = device.isOnline();
        return info;
    }

    boolean isValid() {
        // A record built from a notify whose device_id is 0 fails here, as does one created with a
        // state other than 1 or 2.
        return deviceId != 0 && (state == STATE_ONLINE || state == STATE_SUBSCRIPTION);
    }

    boolean isSubscribed() {
        return subscribed;
    }

    boolean isOnline() {
        return online;
    }

    /**
     * 以本记录为准，只从较早的记录补上缺少的设备标识
     */
    void merge(@NotNull DeviceChangeInfo older) {
        if (deviceTag == null) {
            deviceTag = older.deviceTag;
        }
    }

    @Override
    public String toString() {
        // deviceTag is placed inside quotes as it is, so a null tag prints as "null" in quotes;
        // online is not included.
        return "{\"deviceId\":" + deviceId + ",\"deviceTag\":\"" + deviceTag + "\",\"state\":" + state
                + ",\"subscribed\":" + subscribed + "}";
    }
}
