/*
 * Builds and reads a ticket request of packet type 0x0010 with a fixed 7-byte body: a 4-byte
 * timestamp, 2-byte message id and 1-byte ticket type, written and read in the same order.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class GetTicketRequestPacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte ticketType;

    @Override
    protected short initPacketType() {
        return 0x0010;
    }

    @Override
    public int getPayloadLength() {
        return 7;
    }

    @Override
    public void packet(@NotNull ByteBuffer byteBuffer) {
        // super.packet runs first so the inherited part precedes the body; the setters below
        // return this so these fields can be chained before packing.
        super.packet(byteBuffer);

        byteBuffer.putInt(timestamp)
                .putShort(msgId)
                .put(ticketType);
    }

    @Override
    public void parse(@NotNull ByteBuffer byteBuffer) {
        super.parse(byteBuffer);
        timestamp = byteBuffer.getInt();
        msgId = byteBuffer.getShort();
        ticketType = byteBuffer.get();
    }

    public GetTicketRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public GetTicketRequestPacket setMsgId(short _msg_id) {
        this.msgId = _msg_id;
        return this;
    }

    public GetTicketRequestPacket setTicketType(byte ticket_type) {
        this.ticketType = ticket_type;
        return this;
    }
}
