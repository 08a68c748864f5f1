/*
 * Requests the gateway status (packet type 30) with only a timestamp and a message id. packet and
 * parse use the same field order, and the setters chain so a caller can fill both before sending.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 获取网关状态的请求包
 */
public class GetStatusRequestPacket extends TLVHeaderNewPacket {
    public int timestamp;//4个字节
    public short msgId;//2个字节

    @Override
    protected short initPacketType() {
        return 30;
    }

    @Override
    public int getPayloadLength() {
        // Sum of the timestamp and msgId sizes. It must grow if packet writes more.
        return 6;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp).putShort(msgId);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
    }

    public GetStatusRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public GetStatusRequestPacket setMsgId(short val) {
        msgId = val;
        return this;
    }

}
