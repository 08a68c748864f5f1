/*
 * Models the type-1 device discovery message: a message id, a protocol version and a reserved
 * short, followed by an optional device info frame. The frame is counted and written only when
 * deviceDiscover is non-null. On parse it is read only when bytes remain after the fixed 5 bytes,
 * so a message without it leaves the field untouched.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 设备发现消息
 */
public class TlvDeviceDiscover extends TLVHeaderNewPacket {
    public short msgId;
    public byte protocolVersion;
    public short reserved;
    public FrameDeviceInfo deviceDiscover;

    @Override
    protected short initPacketType() {
        return 1;
    }

    @Override
    public int getPayloadLength() {
        // The fixed part is 2 + 1 + 2 = 5 bytes; a present frame adds its own getPacketLength.
        int packetLen = SIZE_SHORT + SIZE_BYTE + SIZE_SHORT;
        if (deviceDiscover != null) {
            packetLen += deviceDiscover.getPacketLength();
        }
        return packetLen;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(msgId)
                .put(protocolVersion)
                .putShort(reserved);
        if (deviceDiscover != null) {
            deviceDiscover.packet(buffer);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
        protocolVersion = buffer.get();
        reserved = buffer.getShort();
        // Any bytes left after the reserved field are taken as a FrameDeviceInfo; an empty
        // remainder leaves deviceDiscover unchanged.
        if (buffer.hasRemaining()) {
            deviceDiscover = ModelActionManager.parseBuffer(FrameDeviceInfo.class, buffer);
        }
    }

    public TlvDeviceDiscover setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public TlvDeviceDiscover setProtocolVersion(byte protocolVersion) {
        this.protocolVersion = protocolVersion;
        return this;
    }

    public TlvDeviceDiscover setReserved(short reserved) {
        this.reserved = reserved;
        return this;
    }

    public TlvDeviceDiscover setFrameDeviceDiscovers(FrameDeviceInfo deviceDiscover) {
        this.deviceDiscover = deviceDiscover;
        return this;
    }
}
