/*
 * Routes pushed cloud messages by topic type, parses each payload into its packet model and hands
 * the result to CoreDataNotifier. The id is read from the topic once and, where a listener needs
 * it, turned into a device tag. Each recognised topic returns true even when its payload fails to
 * parse, so the message counts as handled. Unrecognised topics, and a null topic or payload,
 * return false.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.java.CloudTopics;
import cn.aldevia.sdk.core.java.CoreDataNotifier;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.cloud.DeviceStatePacket;
import cn.aldevia.sdk.core.java.model.cloud.EventNotifyPacket;
import cn.aldevia.sdk.core.java.mqtt.CloudDataInterceptor;
import cn.aldevia.sdk.core.java.mqtt.CloudMQTTClientManager;
import cn.aldevia.sdk.core.model.KickOffPacket;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkDeviceEvent;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 云端推送数据的解析：设备同步的数据点（$6）、设备状态（$m）、设备事件（$y）、用户事件通知（$u）和
 * 踢下线（$k）。应答类主题由等待中的请求任务自己处理。
 */
public class XLinkCoreCloudDataInterceptor implements CloudDataInterceptor {

    private static final String TAG = "XLinkCoreCloudDataInterceptor";

    /**
     * DeviceStatePacket 的状态类型：在线状态，负载第一个字节 1 为在线
     */
    public static final short STATE_TYPE_ONLINE = 1;

    private final CloudMQTTClientManager mClientManager;

    public XLinkCoreCloudDataInterceptor(@NotNull CloudMQTTClientManager clientManager) {
        mClientManager = clientManager;
    }

    @NotNull
    public CloudMQTTClientManager getClientManager() {
        return mClientManager;
    }

    @Override
    public boolean handleCloudData(String topic, byte[] data) {
        if (topic == null || data == null) {
            return false;
        }
        // Taken from the topic; it is resolved to a device tag for data points and device events,
        // and passed as a raw id for online state.
        int id = CloudTopics.idOf(topic);
        if (CloudTopics.is(topic, CloudTopics.DATAPOINT_SYNC)) {
            // Data points are parsed straight from offset 0 of the payload, with no packet model
            // around them, unlike the other topics.
            List<XLinkDataPoint> dataPoints = XLinkDataPoint.parseDataPoints(data, 0);
            String deviceTag = XLinkCoreSDK.getInstance().getDeviceTagByDeviceId(id);
            CoreDataNotifier.getInstance().notifyDataPoints(deviceTag, id, dataPoints, true);
            return true;
        }
        if (CloudTopics.is(topic, CloudTopics.DEVICE_STATE)) {
            DeviceStatePacket packet = ModelActionManager.parseBytes(DeviceStatePacket.class, data);
            // Only the online state type is acted on, and only with at least one payload byte; a
            // first byte of 0 means offline and any other value online. Other state types are
            // consumed without any notification.
            if (packet != null && packet.stateType == STATE_TYPE_ONLINE && packet.payload != null && packet.payload.length > 0) {
                CoreDataNotifier.getInstance().notifyDeviceOnlineState(id, packet.payload[0] != 0);
            }
            return true;
        }
        if (CloudTopics.is(topic, CloudTopics.DEVICE_EVENT)) {
            EventNotifyPacket packet = ModelActionManager.parseBytes(EventNotifyPacket.class, data);
            if (packet != null) {
                String deviceTag = XLinkCoreSDK.getInstance().getDeviceTagByDeviceId(id);
                // A null event payload is still passed on, with length 0, rather than skipped.
                int len = packet.payload == null ? 0 : packet.payload.length;
                CoreDataNotifier.getInstance().notifyDeviceEvent(deviceTag, id, new XLinkDeviceEvent(packet.msgType, len, packet.payload));
            }
            return true;
        }
        if (CloudTopics.is(topic, CloudTopics.USER_NOTIFY)) {
            EventNotifyPacket packet = ModelActionManager.parseBytes(EventNotifyPacket.class, data);
            if (packet != null) {
                XLog.d(TAG, "user notify " + packet);
                CoreDataNotifier.getInstance().notifyUserEvent(packet);
            }
            return true;
        }
        if (CloudTopics.is(topic, CloudTopics.USER_KICK_OFF)) {
            KickOffPacket packet = ModelActionManager.parseBytes(KickOffPacket.class, data);
            if (packet != null) {
                CoreDataNotifier.getInstance().notifyKickOff(packet);
            }
            return true;
        }
        return false;
    }
}
