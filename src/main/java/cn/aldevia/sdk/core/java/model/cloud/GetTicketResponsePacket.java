/*
 * TLV packet of type 0x16 answering a ticket request with a message id, a result byte and the
 * ticket bytes.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * Description: 获取Ticket应答数据包
 */

public class GetTicketResponsePacket extends TLVHeaderNewPacket {
    public short msgId;
    public byte ret;
    public byte[] ticket;

    @Override
    protected short initPacketType() {
        return 0x16;
    }

    @Override
    public int getPayloadLength() {
        // 3 = msgId 2 + ret 1; a 4-byte ticket gives 7.
        return ByteUtil.getBytesLength(ticket) + 3;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(msgId)
                .put(ret);
        ByteUtil.putBytes(buffer, ticket);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
        ret = buffer.get();
        // On parse the ticket size is fixed at 4 and does not follow packetLen.
        ticket = ByteUtil.getBytes(buffer, 4); // 4 byte ticket length fixed current
    }

    /**
     * A ret of 0 counts as success.
     */
    public boolean isSuccess() {
        return ret == 0;
    }
}
