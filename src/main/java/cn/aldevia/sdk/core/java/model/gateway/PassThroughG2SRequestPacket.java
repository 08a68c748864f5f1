/*
 * Carries an opaque payload from gateway to server. After the header come a 4-byte timestamp, a
 * 2-byte msgId, a 1-byte payloadType, a 2-byte payloadLength and then the payload bytes.
 * payloadLength is stored rather than recomputed, so it must agree with payload; setPayload keeps
 * the two in step. parse reads the length field to learn how many bytes to take.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 网关与服务器透传请求
 */
public class PassThroughG2SRequestPacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public byte payloadType;
    public short payloadLength;
    public byte[] payload;

    @Override
    protected short initPacketType() {
        return 0x66;
    }

    @Override
    public int getPayloadLength() {
        // The 3 covers the payloadType byte and the 2-byte length field; for example, a 10-byte
        // payload gives 4 + 2 + 3 + 10 = 19.
        return 4 + 2 + 3 + payloadLength;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(payloadType)
                .putShort(payloadLength);
        ByteUtil.putBytes(buffer, payload);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        payloadType = buffer.get();
        payloadLength = buffer.getShort();
        // Exactly payloadLength bytes are read, so a wrong length field shifts every later read
        // from the buffer.
        payload = ByteUtil.getBytes(buffer, payloadLength);
    }

    public PassThroughG2SRequestPacket setPayloadType(byte payloadType) {
        this.payloadType = payloadType;
        return this;
    }

    public PassThroughG2SRequestPacket setPayload(@Nullable byte[] payload) {
        this.payload = payload;
        // The length comes from the array through ByteUtil.getBytesLengthForShort, so payload
        // should be set here rather than by assigning the field directly.
        this.payloadLength = ByteUtil.getBytesLengthForShort(payload);
        return this;
    }

    public PassThroughG2SRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public PassThroughG2SRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

}
