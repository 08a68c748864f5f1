/*
 * Models the type-4 device notify message: a message id, a protocol version, a bound byte and a
 * reserved short, then a device info frame that ModelActionManager writes and reads.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 设备信息通知消息
 */
public class TlvDeviceNotify extends TLVHeaderNewPacket {

    public short msgId;
    public byte protocolVersion;
    public byte bound;
    public short reserved;
    public FrameDeviceInfo deviceNotify;
    @Override
    protected short initPacketType() {
        return 4;
    }

    @Override
    public int getPayloadLength() {
        // The fixed part is 2 + 1 + 1 + 2 = 6 bytes; the frame length is added only when
        // deviceNotify is non-null.
        int payloadLen = SIZE_SHORT + SIZE_BYTE + SIZE_BYTE + SIZE_SHORT;
        if (deviceNotify != null) {
            payloadLen += deviceNotify.getPacketLength();
        }
        return payloadLen;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(msgId)
                .put(protocolVersion)
                .put(bound)
                .putShort(reserved);
        ModelActionManager.packetModel2Buffer(buffer, deviceNotify);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
        protocolVersion = buffer.get();
        bound = buffer.get();
        reserved = buffer.getShort();
        // No remaining-bytes check guards this step, unlike the discovery message; the rest of the
        // buffer is always handed to ModelActionManager as a frame.
        deviceNotify = ModelActionManager.parseBuffer(FrameDeviceInfo.class, buffer);
    }
}
