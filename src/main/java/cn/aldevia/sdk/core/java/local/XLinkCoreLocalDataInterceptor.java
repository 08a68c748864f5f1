/*
 * Handles data that local devices push on their session topics: datapoint sync and device event
 * messages. handleLocalData takes the session id from the topic, maps it to a device tag, and
 * decrypts with that tag's session key. It parses the matching packet and passes data points or
 * events to CoreDataNotifier. Its boolean result tells the caller whether the topic was consumed,
 * and the gateway subclass builds on that result.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.java.CoreDataNotifier;
import cn.aldevia.sdk.core.java.encrypt.EncryptManager;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.local.EventPacket;
import cn.aldevia.sdk.core.java.model.local.SyncPacket;
import cn.aldevia.sdk.core.java.mqtt.LocalDataInterceptor;
import cn.aldevia.sdk.core.java.mqtt.LocalMQTTClientManager;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkDeviceEvent;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 局域网设备主动上报的数据：$xlink/device/{session_id}/datapoint/sync（SyncPacket）和
 * $xlink/device/{session_id}/device/event（EventPacket），均以会话密钥加密
 */
public class XLinkCoreLocalDataInterceptor implements LocalDataInterceptor {

    private static final String TAG = "XLinkCoreLocalDataInterceptor";

    protected final LocalMQTTClientManager mClientManager;

    public XLinkCoreLocalDataInterceptor(@NotNull LocalMQTTClientManager clientManager) {
        mClientManager = clientManager;
    }

    /**
     * 形如 $xlink/{kind}/{session_id}/... 的主题中的会话 id
     */
    @Nullable
    protected static String sessionIdOf(@NotNull String topic, @NotNull String prefix) {
        // Example: topic "$xlink/device/abc/datapoint/sync" with prefix "$xlink/device/" (length
        // 14) finds the next slash at index 17, which is greater than 14, so the result is "abc".
        if (!topic.startsWith(prefix)) {
            return null;
        }
        int end = topic.indexOf('/', prefix.length());
        // An empty segment such as "$xlink/device//x" (end equals the prefix length) gives null.
        // So does a topic with no slash after the prefix, where end is -1.
        return end > prefix.length() ? topic.substring(prefix.length(), end) : null;
    }

    @Nullable
    protected static byte[] decrypt(@Nullable String deviceTag, @NotNull byte[] data) {
        // With no device tag there is no key to look up, so the key is empty.
        byte[] key = deviceTag == null ? ByteUtil.EMPTY_BYTES : CoreDeviceHelper.getSessionKey(deviceTag);
        try {
            // When there is no session key, the data is returned as received. A decryption failure
            // is logged and reported as null instead of being thrown.
            return ByteUtil.isEmpty(key) ? data : EncryptManager.encryptor.decrypt(data, key);
        } catch (Exception e) {
            XLog.w(TAG, e, "decrypt data of ", deviceTag, " fail");
            return null;
        }
    }

    @Override
    public boolean handleLocalData(String topic, byte[] data) {
        if (topic == null || data == null) {
            return false;
        }
        // Only topics under the device prefix that contain a session id segment are considered
        // here. Anything else returns false so a subclass can try its own prefixes.
        String sessionId = sessionIdOf(topic, "$xlink/device/");
        if (sessionId == null) {
            return false;
        }
        // The tag may be null for an unknown session. decrypt then returns the bytes unchanged,
        // and the device lookup below may find nothing.
        String deviceTag = XLinkCoreDeviceManager.getInstance().getDeviceTagBySessionId(sessionId);
        if (topic.endsWith("/datapoint/sync")) {
            byte[] plain = decrypt(deviceTag, data);
            // A failed decryption or parse drops the message without notifying.
            SyncPacket packet = plain == null ? null : ModelActionManager.parseBytes(SyncPacket.class, plain);
            if (packet != null && packet.hasDataPoint()) {
                List<XLinkDataPoint> dataPoints = XLinkDataPoint.parseDataPoints(packet.payload, 0);
                XLinkCoreDevice device = XLinkCoreDeviceManager.getInstance().getCoreDeviceByDeviceTag(deviceTag);
                // Device id 0 is reported when no device is known for the tag.
                CoreDataNotifier.getInstance().notifyDataPoints(deviceTag, device != null ? device.getDeviceId() : 0, dataPoints, false);
            }
            // A matched sync topic counts as handled even when nothing was notified, so no other
            // handler processes it.
            return true;
        }
        if (topic.endsWith("/device/event")) {
            byte[] plain = decrypt(deviceTag, data);
            EventPacket packet = plain == null ? null : ModelActionManager.parseBytes(EventPacket.class, plain);
            if (packet != null && packet.events != null) {
                XLinkCoreDevice device = XLinkCoreDeviceManager.getInstance().getCoreDeviceByDeviceTag(deviceTag);
                for (TLVFrameNewPacket frame : packet.events) {
                    CoreDataNotifier.getInstance().notifyDeviceEvent(deviceTag, device != null ? device.getDeviceId() : 0,
                            new XLinkDeviceEvent(frame.packetType, frame.packetLen, frame.packetValue));
                }
            }
            return true;
        }
        // Topics under the device prefix with any other suffix are left unconsumed.
        return false;
    }
}
