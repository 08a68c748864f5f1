/*
 * Encodes and decodes the 7-byte reply to a server-to-gateway pass-through: header, 4-byte
 * timestamp, 2-byte msgId and 1-byte ret. A new instance starts as a success stamped with the
 * current time, so only msgId needs setting to answer a request before packet is called.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 服务器与网关透传响应
 */
public class PassThroughS2GResponsePacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public byte ret;

    @Override
    protected short initPacketType() {
        return 0x69;
    }

    @Override
    public int getPayloadLength() {
        return 4 + 2 + 1;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(ret);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
    }

    public PassThroughS2GResponsePacket() {
        setResult(true);
        // Casting the millisecond clock to int keeps only its low 32 bits, so the value wraps and
        // is not a full epoch time.
        setTimestamp((int) System.currentTimeMillis());
    }

    public boolean isSuccess() {
        return ret == 0x00;
    }

    public PassThroughS2GResponsePacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public PassThroughS2GResponsePacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public PassThroughS2GResponsePacket setResult(boolean result) {
        // true maps to 0x00, which isSuccess treats as success; false maps to 0x01.
        this.ret = result ? (byte) 0x00 : (byte) 0x01;
        return this;
    }

}
