/*
 * Decodes the reply to the sub-device ticket request (packet type 36). ret decides the layout: 0
 * adds a count byte and that many SubDeviceTicketInfo entries after the 7 fixed bytes, while any
 * other value ends the payload there. getPayloadLength, packet and parse all share that rule.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GetSubDeviceTicketResponsePacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte ret;
    public byte ticketInfoCount;
    public List<SubDeviceTicketInfo> ticketInfo;

    @Override
    protected short initPacketType() {
        return 36;
    }

    @Override
    public int getPayloadLength() {
        int len = 7;
        if (isSuccess()) {
            // For example, one 20-byte entry gives 7 + 1 + 20 = 28.
            len += 1 + ModelActionManager.getPacketListLength(ticketInfo);
        }
        return len;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp).putShort(msgId).put(ret);
        if (isSuccess()) {
            // ticketInfoCount is written as set, not taken from ticketInfo, so it must equal the
            // list size.
            buffer.put(ticketInfoCount);
            ModelActionManager.packetModel2Buffer(buffer, ticketInfo);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
        if (isSuccess()) {
            ticketInfoCount = buffer.get();
            // The count byte, converted with ByteUtil.byteToInt, limits how many entries
            // parseBuffer reads.
            ticketInfo = ModelActionManager.parseBuffer(SubDeviceTicketInfo.class, buffer, ByteUtil.byteToInt(new byte[]{ticketInfoCount}));
        }
    }

    public boolean isSuccess() {
        return ret ==0;
    }

}
