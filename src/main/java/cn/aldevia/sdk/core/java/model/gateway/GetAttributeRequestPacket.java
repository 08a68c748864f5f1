/*
 * Builds and reads the attribute query request (packet type 26). Callers chain setTimestamp,
 * setMsgId and setType, and then packet writes the header followed by timestamp, msgId and type.
 * parse reads the same fields back in the same order.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class GetAttributeRequestPacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte type;

    @Override
    protected short initPacketType() {
        return 26;
    }

    @Override
    public int getPayloadLength() {
        // 4 (timestamp) + 2 (msgId) + 1 (type) = 7 bytes. It must change together with packet and
        // parse if a field is added.
        return 7;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        // This order has to stay identical to the reads in parse, or the fields shift on the
        // receiving side.
        buffer.putInt(timestamp).putShort(msgId).put(type);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        type = buffer.get();
    }

    public GetAttributeRequestPacket setType(byte type) {
        this.type = type;
        return this;
    }

    public GetAttributeRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public GetAttributeRequestPacket setMsgId(short val) {
        msgId = val;
        return this;
    }
}
