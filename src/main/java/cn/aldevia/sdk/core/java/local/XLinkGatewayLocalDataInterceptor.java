/*
 * Extends local data handling with gateway session topics. Device topics are tried first through
 * the parent. Gateway topics are then matched by session id, decrypted with the gateway's session
 * key, and sent to the GatewayDataListener. Subdevice sync messages are parsed into a list of core
 * devices, and event messages are passed through as decrypted bytes.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.core.java.GatewayDataListener;
import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.gateway.DeviceGatewayInfoResponsePacket;
import cn.aldevia.sdk.core.java.mqtt.LocalMQTTClientManager;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 网关模式的局域网数据：除普通设备数据外，处理网关会话上的子设备同步（$xlink/gateway/{session_id}/subdevice/sync）
 * 与网关事件（$xlink/gateway/{session_id}/event）
 */
public class XLinkGatewayLocalDataInterceptor extends XLinkCoreLocalDataInterceptor {

    private final GatewayDataListener mListener;

    public XLinkGatewayLocalDataInterceptor(@NotNull GatewayDataListener listener, @NotNull LocalMQTTClientManager clientManager) {
        super(clientManager);
        mListener = listener;
    }

    @Override
    public boolean handleLocalData(String topic, byte[] data) {
        // The parent is given the first chance, so device datapoint and event topics never reach
        // the gateway branches below.
        if (super.handleLocalData(topic, data)) {
            return true;
        }
        if (topic == null || data == null) {
            return false;
        }
        String sessionId = sessionIdOf(topic, "$xlink/gateway/");
        if (sessionId == null) {
            return false;
        }
        // An unknown gateway session is left unconsumed, not decrypted without a key.
        String gatewayTag = XLinkCoreDeviceManager.getInstance().getDeviceTagBySessionId(sessionId);
        if (gatewayTag == null) {
            return false;
        }
        byte[] plain = decrypt(gatewayTag, data);
        // A failed decryption is treated as handled, so the message is dropped and no other
        // handler gets it.
        if (plain == null) {
            return true;
        }
        if (topic.endsWith("/subdevice/sync")) {
            // The decrypted bytes may hold several subdevice info packets, and each one is parsed
            // into a list element.
            List<DeviceGatewayInfoResponsePacket> packets = ModelActionManager.parseBuffer2List(DeviceGatewayInfoResponsePacket.class, ByteBuffer.wrap(plain));
            List<XLinkCoreDevice> devices = GatewayCoreDeviceHelper.parseSubDevicePacket(gatewayTag, packets);
            mListener.onSubDevicesSync(gatewayTag, devices);
            return true;
        }
        // Any gateway topic ending in /event is forwarded as raw decrypted bytes without parsing.
        if (topic.endsWith("/event")) {
            mListener.onPassthroughData(gatewayTag, plain);
            return true;
        }
        return false;
    }
}
