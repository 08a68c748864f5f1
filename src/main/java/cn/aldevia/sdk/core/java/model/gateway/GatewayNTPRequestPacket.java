/*
 * Builds and reads packet type 108: a timestamp, a message ID and a flag byte, then an optional
 * time-zone byte and an optional 8-byte target timestamp. Flag bit 0 marks the time zone and bit 1
 * marks the target timestamp. getPayloadLength, packet and parse all test the same bits, so size,
 * output and input agree.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class GatewayNTPRequestPacket extends TLVHeaderNewPacket {
    public byte flag; // bit 0 for time zone, bit 1 for target timestamp
    public int timestamp;
    public short msgId;
    public byte timezone;
    public long targetTimestamp;

    @Override
    protected short initPacketType() {
        return 108;
    }

    @Override
    public int getPayloadLength() {
        // The base is 7 bytes. With both bits set (flag 3) the length is 7+1+8 = 16; with flag 0
        // it stays 7.
        int length = 4 + 2 + 1;
        length += hasTimeZone() ? 1 : 0;
        length += hasTimestamp() ? 8 : 0;
        return length;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp).putShort(msgId).put(flag);
        if (hasTimeZone()) {
            buffer.put(timezone);
        }
        if (hasTimestamp()) {
            buffer.putLong(targetTimestamp);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        // flag has to be read before the optional fields, since it decides which of them follow.
        flag = buffer.get();
        if (hasTimeZone())
            timezone = buffer.get();
        if (hasTimestamp())
            targetTimestamp = buffer.getLong();
    }

    private boolean hasTimeZone() {
        return (flag & 1) > 0;
    }

    private boolean hasTimestamp() {
        return (flag & 2) > 0;
    }

    public GatewayNTPRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public GatewayNTPRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public GatewayNTPRequestPacket setTimezone(byte timezone) {
        this.timezone = timezone;
        // Setting bit 0 here is what puts the time zone on the wire; assigning timezone directly
        // leaves it out. No setter clears either bit.
        this.flag = ByteUtil.setBit(flag, 0, true);
        return this;
    }

    public GatewayNTPRequestPacket setTargetTimestamp(long targetTimestamp) {
        this.targetTimestamp = targetTimestamp;
        this.flag = ByteUtil.setBit(flag, 1, true);
        return this;
    }
}
