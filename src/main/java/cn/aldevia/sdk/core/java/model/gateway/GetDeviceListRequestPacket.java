/*
 * Encodes the device list request (packet type 33), which carries only a timestamp and a message
 * id after the header. The setters return this, so both can be filled in one chain before packet
 * is called.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class GetDeviceListRequestPacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;

    @Override
    protected short initPacketType() {
        return 33;
    }

    @Override
    public int getPayloadLength() {
        // 4-byte timestamp plus 2-byte msgId.
        return 6;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        // The write order must match the read order in parse.
        buffer.putInt(timestamp).putShort(msgId);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
    }

    public GetDeviceListRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public GetDeviceListRequestPacket setMsgId(short val) {
        msgId = val;
        return this;
    }
}
