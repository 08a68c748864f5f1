/*
 * Encodes and decodes the response to a single-trigger removal, packet type 0x56. The body is a
 * 4-byte timestamp, a 2-byte msgId and a one-byte ret code, 7 bytes in all. isSuccess treats a ret
 * of 0 as success.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TriggerRemoveResponsePacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public byte ret;

    @Override
    protected short initPacketType() {
        return 0x56;
    }

    @Override
    public int getPayloadLength() {
        // timestamp 4 + msgId 2 + ret 1.
        return 7;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);

        buffer.putInt(timestamp).putShort(msgId).put(ret);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);

        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
    }

    /**
     * Any nonzero ret counts as a failure.
     */
    public boolean isSuccess(){
        return ret == 0x00;
    }
}
