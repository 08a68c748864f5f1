/*
 * Builds the request, packet type 0x55, that removes a single trigger. Its fixed 10-byte body is a
 * 4-byte timestamp, a 2-byte msgId and a 4-byte trigger id, written and read in that order after
 * the header. The setters return this so a request can be built in one chained expression.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TriggerRemoveRequestPacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public int triggerId;

    @Override
    protected short initPacketType() {
        return 0x55;
    }

    @Override
    public int getPayloadLength() {
        // 4 + 2 + 4 = 10. This must change with any field added to packet or parse, or the header
        // length will disagree with the body.
        return 10;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp).putShort(msgId).putInt(triggerId);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        triggerId = buffer.getInt();
    }

    public TriggerRemoveRequestPacket setTriggerId(int triggerId) {
        this.triggerId = triggerId;
        return this;
    }

    public TriggerRemoveRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public TriggerRemoveRequestPacket setMsgId(short val) {
        this.msgId = val;
        return this;
    }

}
