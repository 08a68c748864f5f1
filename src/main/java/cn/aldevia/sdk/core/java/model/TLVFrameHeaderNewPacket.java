/*
 * Base for frames with a 1-byte type and a 2-byte length header in front of a value defined by the
 * subclass; subclasses call packet and parse here first, then handle their value.
 */
package cn.aldevia.sdk.core.java.model;

import cn.aldevia.sdk.common.ByteUtil;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public abstract class TLVFrameHeaderNewPacket<T extends TLVFrameHeaderNewPacket> implements PacketAction, ParseAction {
    public byte packetType;
    public short packetLen; // length of value(getPayloadLength())

    {
        // Runs before subclass field initializers, so initFrameType must not read subclass state.
        packetType = initFrameType();
    }

    @SuppressWarnings("unchecked")
    public T setFrameType(byte frameType) {
        this.packetType = frameType;
        return (T) this;
    }

    @Override
    public int getPacketLength() {
        // 3 is the type byte plus the length short; a 5-byte value gives 8.
        return getPayloadLength() + 3;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        // Recomputed on every pack, so any packetLen set earlier is overwritten.
        packetLen = ByteUtil.intSubLastShort(getPayloadLength());
        buffer.put(packetType)
                .putShort(packetLen);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        packetType = buffer.get();
        packetLen = buffer.getShort();
    }

    protected abstract byte initFrameType();
}
