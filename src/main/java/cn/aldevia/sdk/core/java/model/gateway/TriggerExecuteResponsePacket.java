/*
 * Builds and reads the reply packet of type 0x005C, which carries timestamp, msgId and a one-byte
 * ret after the TLVHeaderNewPacket header.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TriggerExecuteResponsePacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte ret;

    @Override
    protected short initPacketType() {
        return 0x005C;
    }

    // getter
    @Override
    public int getPayloadLength() {
        // 4 + 2 + 1 = 7 bytes for timestamp, msgId and ret.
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
     * Only a ret of zero counts as success; any other byte value is reported as a failure.
     */
    public boolean isSuccess() {
        return ret == 0;
    }
}
