/*
 * Encodes and decodes a pairing reply: header, 4-byte timestamp, 2-byte msgId, 1-byte ret, and
 * only for ret 0x00 a 4-byte deviceId. Sizing, writing and reading all branch on isSuccess in the
 * same way.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class PairDeviceResponsePacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public byte ret;
    public int deviceId; //+4

    @Override
    protected short initPacketType() {
        return 0x15;
    }

    @Override
    public int getPayloadLength() {
        // For example, a success reply is 7 + 4 = 11 bytes and a failure reply is just 7.
        int length = 4 + 2 + 1;
        if (isSuccess()) {
            length += 4;
        }
        return length;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(ret);
        if (isSuccess()) {
            buffer.putInt(deviceId);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
        // For a failure reply deviceId is not read and keeps its previous value.
        if (isSuccess()) {
            deviceId = buffer.getInt();
        }
    }

    public boolean isSuccess() {
        return ret == 0x00;
    }

}
