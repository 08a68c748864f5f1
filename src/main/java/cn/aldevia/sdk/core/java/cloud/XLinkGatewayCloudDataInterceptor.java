/*
 * Handles gateway sub-device sync and gateway event topics from the cloud and forwards them to a
 * GatewayDataListener under the gateway's device tag. Sync payloads become a list of core devices;
 * event payloads are passed through as raw bytes.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.java.CloudTopics;
import cn.aldevia.sdk.core.java.GatewayDataListener;
import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.gateway.DeviceGatewayInfoResponsePacket;
import cn.aldevia.sdk.core.java.mqtt.CloudDataInterceptor;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 网关经云端上报的数据：子设备同步（$s）与网关事件（$q）
 */
public class XLinkGatewayCloudDataInterceptor implements CloudDataInterceptor {

    private final GatewayDataListener mListener;

    public XLinkGatewayCloudDataInterceptor(@NotNull GatewayDataListener listener) {
        mListener = listener;
    }

    @Override
    public boolean handleCloudData(String topic, byte[] data) {
        if (topic == null || data == null) {
            return false;
        }
        boolean sync = CloudTopics.is(topic, CloudTopics.GATEWAY_SUB_DEVICE_SYNC);
        boolean event = CloudTopics.is(topic, CloudTopics.GATEWAY_EVENT);
        // Other topics return false, so this interceptor does not claim them.
        if (!sync && !event) {
            return false;
        }
        String gatewayTag = XLinkCoreSDK.getInstance().getDeviceTagByDeviceId(CloudTopics.idOf(topic));
        // With no device tag known for the id in the topic, the message is still reported as
        // handled but nothing reaches the listener.
        if (gatewayTag == null) {
            return true;
        }
        if (sync) {
            // The payload is wrapped in a ByteBuffer and parsed into a list of packets, which the
            // helper turns into devices under this gateway.
            List<DeviceGatewayInfoResponsePacket> packets = ModelActionManager.parseBuffer2List(DeviceGatewayInfoResponsePacket.class, ByteBuffer.wrap(data));
            List<XLinkCoreDevice> devices = GatewayCoreDeviceHelper.parseSubDevicePacket(gatewayTag, packets);
            mListener.onSubDevicesSync(gatewayTag, devices);
        } else {
            mListener.onPassthroughData(gatewayTag, data);
        }
        return true;
    }
}
