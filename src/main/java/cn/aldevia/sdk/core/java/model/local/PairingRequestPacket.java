/*
 * Builds and reads the pairing request of packet type 0x0005, whose body is only a 2-byte message
 * id placed after the part written by super.packet.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class PairingRequestPacket extends TLVHeaderNewPacket {
    public short msgId;

    @Override
    protected short initPacketType() {
        return 0x0005;
    }

    @Override
    public int getPayloadLength() {
        return 2;
    }

    @Override
    public void packet(@NotNull ByteBuffer byteBuffer) {
        super.packet(byteBuffer);
        byteBuffer.putShort(msgId);
    }

    @Override
    public void parse(@NotNull ByteBuffer byteBuffer) {
        super.parse(byteBuffer);
        msgId = byteBuffer.getShort();
    }

    /**
     * Returns this so the call can be chained.
     */
    public PairingRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }
}
