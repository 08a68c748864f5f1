/*
 * Serialises a ticket entry that has no header of its own: a 1-byte type, a 2-byte len, an
 * embedded device identifier, a 1-byte ticket length and the ticket bytes. getPacketLength equals
 * getPayloadLength because nothing comes before the type byte.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.ParseAction;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class SubDeviceTicketInfo implements ParseAction, PacketAction {
    public byte type;
    public short len;
    public DeviceIdentifier deviceInfo;

    public byte ticketLen;
    public byte[] ticket;

    @Override
    public int getPayloadLength() {
        // The 4 counts type, len and ticketLen. Masking with 0xFF reads ticketLen as unsigned, so
        // 0xC8 counts as 200, and with a 10-byte identifier the total is 4 + 200 + 10 = 214.
        return 4 + (ticketLen & 0xFF) + (deviceInfo != null ? deviceInfo.getPacketLength() : 0);
    }

    @Override
    public int getPacketLength() {
        return getPayloadLength();
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        buffer.put(type)
            .putShort(len);
        ModelActionManager.packetModel2Buffer(buffer, deviceInfo);
        buffer.put(ticketLen);
        ByteUtil.putBytes(buffer, ticket);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        type = buffer.get();
        len = buffer.getShort();
        deviceInfo = ModelActionManager.parseBuffer(DeviceIdentifier.class, buffer);
        ticketLen = ByteUtil.getByteIfBufferExist(buffer);
        // The same mask is applied here so that ticket lengths above 127 are read as positive
        // counts.
        ticket = ByteUtil.getBytes(buffer, ticketLen & 0xFF);
    }
}
