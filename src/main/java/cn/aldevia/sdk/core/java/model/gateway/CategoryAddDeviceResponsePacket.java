/*
 * Models the reply to an add-devices-to-category request: a timestamp, a message id and a one-byte
 * result code after the inherited header. isSuccess reads the result code, where 0 means success.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class CategoryAddDeviceResponsePacket extends TLVHeaderNewPacket{
    // payload
    public int timestamp;
    public short msgId;
    public byte ret;

    @Override
    protected short initPacketType() {
        return 64;
    }

    @Override
    public int getPayloadLength() {
        // Fixed at 4 timestamp + 2 msgId + 1 ret.
        return 7;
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
        // Any non-zero result code counts as a failure.
        return ret == 0;
    }
}
