/*
 * Carries an opaque payload from server to gateway using the same layout as the gateway-to-server
 * request: header, 4-byte timestamp, 2-byte msgId, 1-byte payloadType, 2-byte payloadLength, then
 * the payload. Only the packet type code differs between the two. getPayloadLength relies on the
 * stored payloadLength, so payload should be set through setPayload.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 服务器与网关透传请求
 */
public class PassThroughS2GRequestPacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public byte payloadType;
    public short payloadLength;
    public byte[] payload;

    @Override
    protected short initPacketType() {
        return 0x68;
    }

    @Override
    public int getPayloadLength() {
        // For example, a 20-byte payload gives 4 + 2 + 3 + 20 = 29 bytes.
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
        // The length field just read decides how many payload bytes are taken.
        payload = ByteUtil.getBytes(buffer, payloadLength);
    }

    public PassThroughS2GRequestPacket setPayloadType(byte payloadType) {
        this.payloadType = payloadType;
        return this;
    }

    public PassThroughS2GRequestPacket setPayload(byte[] payload) {
        this.payload = payload;
        // payloadLength is kept in step with the array so that packet writes a length matching the
        // bytes that follow it.
        this.payloadLength = ByteUtil.getBytesLengthForShort(payload);
        return this;
    }

    public PassThroughS2GRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public PassThroughS2GRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

}
