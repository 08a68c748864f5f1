/*
 * Describes a trigger action aimed at one device: after the fields written by TriggerActionHeader
 * come an embedded device identifier and then raw payload bytes. The payload has no length prefix,
 * so it must stay the last field, and parse reads it without any stored length.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TriggerDataPointAction extends TriggerActionHeader<TriggerDataPointAction> {

    public DeviceIdentifier deviceIdFrame;
    public byte[] payload;

    @Override
    public int getPayloadLength() {
        // The length is the identifier's encoded size plus the payload size, with no bytes for a
        // length field.
        return ModelActionManager.getPacketListLength(deviceIdFrame) + ByteUtil.getBytesLength(payload);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        ModelActionManager.packetModel2Buffer(buffer, deviceIdFrame);
        ByteUtil.putBytes(buffer, payload);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        deviceIdFrame = ModelActionManager.parseBuffer(DeviceIdentifier.class, buffer);
        // No length is passed, because none was written for the payload.
        payload = ByteUtil.getBytes(buffer);
    }

    public TriggerDataPointAction setDeviceIdFrame(DeviceIdentifier deviceIdFrame) {
        this.deviceIdFrame = deviceIdFrame;
        return this;
    }

    public TriggerDataPointAction setPayload(byte[] payload) {
        this.payload = payload;
        return this;
    }
}
