/*
 * Encodes and decodes the reply to a category delete: a fixed body of timestamp, message id and
 * result byte, read and written in that order after the base class's part.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class CategoryRemoveResponsePacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    /**
     * 0 移除成功
     * 其他失败
     */
    public byte ret;

    @Override
    protected short initPacketType() {
        return 0x38;
    }

    @Override
    public int getPayloadLength() {
        // The body is always 7 bytes: 4 + 2 + 1.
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
        // The base class consumes its part of the buffer before the body fields are read.
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
    }

    public boolean isSuccess() {
        return ret == (byte) 0;
    }
}
