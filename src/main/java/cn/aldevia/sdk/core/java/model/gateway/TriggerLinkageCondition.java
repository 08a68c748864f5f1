/*
 * Serializes a linkage trigger condition. After the condition header come a device identifier
 * frame, a one-byte compare method and a comparison value of variable length. The value's length
 * is not stored in the body. parse derives it from the inherited packetLen, which is read by the
 * header parse before the body.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TriggerLinkageCondition extends TriggerConditionHeader<TriggerLinkageCondition> {

    /** 联动条件由设备标识符帧(DeviceIdFrame) + compareMothed(1Byte)(比较方式) + value(被比较的值) 组成 */
    public DeviceIdentifier deviceIdFrame;
    public byte compareMethod;
    public byte[] payload;

    @Override
    public int getPayloadLength() {
        // The identifier frame's length, plus 1 for compareMethod, plus the value length.
        return ModelActionManager.getPacketListLength(deviceIdFrame) + 1 + ByteUtil.getBytesLength(payload);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);

        ModelActionManager.packetModel2Buffer(buffer, deviceIdFrame);
        buffer.put(compareMethod);
        ByteUtil.putBytes(buffer, payload);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);

        // The identifier frame is parsed first, so the buffer position ends on the compare byte.
        deviceIdFrame = ModelActionManager.parseBuffer(DeviceIdentifier.class, buffer);
        compareMethod = buffer.get();
        // The value takes whatever packetLen leaves. getPayloadLength runs before payload is
        // reassigned, so its value term comes from the payload this object held before. For
        // example, packetLen 12 with a 6-byte frame leaves 12 - 7 = 5 bytes when that earlier
        // payload adds nothing.
        payload = ByteUtil.getBytes(buffer, packetLen - getPayloadLength());
    }

    /** 设置设备标识符帧 */
    public TriggerLinkageCondition setDeviceIdFrame(DeviceIdentifier deviceIdFrame) {
        this.deviceIdFrame = deviceIdFrame;
        return this;
    }

    /** 设置比较方式 */
    public TriggerLinkageCondition setCompareMethod(byte compareMethod) {
        this.compareMethod = compareMethod;
        return this;
    }

    /** 设置被比较的值 */
    public TriggerLinkageCondition setPayload(byte[] payload) {
        this.payload = payload;
        return this;
    }
}
