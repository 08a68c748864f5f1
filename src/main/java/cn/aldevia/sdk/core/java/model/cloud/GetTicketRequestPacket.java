/*
 * TLV packet of type 0x15 whose only value is a 2-byte message id.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * Description: 获取Ticket请求数据包
 */

public class GetTicketRequestPacket extends TLVHeaderNewPacket {
    public short msgId;

    @Override
    protected short initPacketType() {
        return 0x15;
    }

    @Override
    public int getPayloadLength() {
        // Fixed at 2 for msgId, so the whole packet is always 6 bytes.
        return 2;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(msgId);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
    }

    /**
     * Returns this so it can be chained before packing.
     */
    public GetTicketRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }
}
