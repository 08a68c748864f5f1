/*
 * Encodes and decodes a fixed 7-byte reply to a gateway-to-server pass-through: header, 4-byte
 * timestamp, 2-byte msgId and 1-byte ret. A ret of 0x00 counts as success.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 网关与服务器透传响应
 */
public class PassThroughG2SResponsePacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public byte ret;

    @Override
    protected short initPacketType() {
        return 0x67;
    }

    @Override
    public int getPayloadLength() {
        // There is no optional part, so the size is the same whatever ret holds.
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

    public boolean isSuccess() {
        return ret == 0x00;
    }

}
