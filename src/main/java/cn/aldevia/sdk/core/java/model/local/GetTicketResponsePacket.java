/*
 * Encodes the ticket reply of packet type 0x0011: message id and result byte always, then, only
 * when ret is 0, a one-byte length and that many ticket bytes. getPayloadLength, packet and parse
 * share the isSuccess test, so a failed reply is 3 bytes.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class GetTicketResponsePacket extends TLVHeaderNewPacket {
    public short msgId;
    public byte ret;
    /**
     * Treated as unsigned through & 0xFF, so a stored value of -56 means a 200-byte ticket.
     */
    public byte ticketLen;
    public byte[] ticket;

    @Override
    protected short initPacketType() {
        return 0x0011;
    }

    @Override
    public int getPayloadLength() {
        // 2 + 1, plus 1 + ticketLen when ret is 0; a 16-byte ticket gives 20.
        return isSuccess() ? (ticketLen & 0xFF) + 4 : 3;
    }

    @Override
    public void packet(@NotNull ByteBuffer byteBuffer) {
        super.packet(byteBuffer);

        byteBuffer.putShort(msgId)
                .put(ret);
        if (isSuccess()) {
            byteBuffer.put(ticketLen);
            ByteUtil.putBytes(byteBuffer, ticket);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer byteBuffer) {
        super.parse(byteBuffer);
        msgId = byteBuffer.getShort();
        ret = byteBuffer.get();
        // On a non-zero ret nothing follows, and ticket keeps its previous value.
        if (isSuccess()) {
            ticketLen = byteBuffer.get();
            ticket = ByteUtil.getBytes(byteBuffer, ticketLen & 0xFF);
        }
    }

    public boolean isSuccess() {
        return ret == 0;
    }
}
