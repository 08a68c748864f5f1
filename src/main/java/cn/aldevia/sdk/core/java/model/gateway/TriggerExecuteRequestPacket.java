/*
 * Builds and reads a request packet of type 0x005B that names one trigger by id. After the
 * TLVHeaderNewPacket header it carries timestamp, msgId and triggerId. packet and parse handle
 * these in the same order, so a new field must be added to both and to getPayloadLength.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TriggerExecuteRequestPacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;

    public int triggerId;

    @Override
    protected short initPacketType() {
        return 0x005B;
    }

    @Override
    public int getPayloadLength() {
        // A 4-byte timestamp plus a 2-byte msgId plus a 4-byte triggerId give 10.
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

    // setter
    public TriggerExecuteRequestPacket setTriggerId(int triggerId) {
        this.triggerId = triggerId;
        return this;
    }

    public TriggerExecuteRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public TriggerExecuteRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }
}
