/*
 * Base for TLV packets whose header is a 2-byte type and a 2-byte value length. packet writes the
 * header after recomputing packetLen from getPayloadLength, parse reads both, and subclasses go on
 * with their own fields.
 */
package cn.aldevia.sdk.core.java.model;

import cn.aldevia.sdk.common.ByteUtil;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public abstract class TLVHeaderNewPacket<T extends TLVHeaderNewPacket> implements PacketAction, ParseAction {
    public short packetType; // type
    public short packetLen; // length of value(getPayloadLength())

    {
        // Called from the instance initializer, ahead of subclass field initializers.
        packetType = initPacketType();
    }

    @Override
    public int getPacketLength() {
        // 4 header bytes, so a 10-byte value gives 14.
        return getPayloadLength() + 4;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        packetLen = ByteUtil.intSubLastShort(getPayloadLength());
        buffer.putShort(packetType)
                .putShort(packetLen);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        packetType = buffer.getShort();
        packetLen = buffer.getShort();
    }

    @SuppressWarnings("unchecked")
    public T setPacketType(short packetType) {
        this.packetType = packetType;
        return (T) this;
    }

    protected abstract short initPacketType();
}
