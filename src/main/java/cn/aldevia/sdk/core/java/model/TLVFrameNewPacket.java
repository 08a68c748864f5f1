/*
 * Frame whose value is raw bytes, with type 0 unless setFrameType changes it.
 */
package cn.aldevia.sdk.core.java.model;

import cn.aldevia.sdk.common.ByteUtil;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TLVFrameNewPacket extends TLVFrameHeaderNewPacket<TLVFrameNewPacket> {
    public byte[] packetValue;

    @Override
    protected byte initFrameType() {
        return 0x0;
    }

    @Override
    public int getPayloadLength() {
        return ByteUtil.getBytesLength(packetValue);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        ByteUtil.putBytes(buffer, packetValue);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        // Reads exactly packetLen bytes, the length just taken from the header.
        packetValue = ByteUtil.getBytes(buffer, packetLen);
    }

    public TLVFrameNewPacket setPayload(byte[] val) {
        this.packetValue = val;
        // The packetLen set here is replaced when packet recomputes it from packetValue.
        this.packetLen = ByteUtil.getBytesLengthForShort(val);
        return this;
    }
}
