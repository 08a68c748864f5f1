/*
 * Generic TLV packet whose value is an opaque byte array; its type defaults to 0.
 */
package cn.aldevia.sdk.core.java.model;

import cn.aldevia.sdk.common.ByteUtil;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * Extends the raw TLVHeaderNewPacket, so setPacketType returns TLVHeaderNewPacket, not this class.
 */
public class TLVNewPacket extends TLVHeaderNewPacket {
    public byte[] payload;

    @Override
    protected short initPacketType() {
        return 0x0;
    }

    @Override
    public int getPayloadLength() {
        return ByteUtil.getBytesLength(payload);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        ByteUtil.putBytes(buffer, payload);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        // The value length comes only from the header's packetLen.
        payload = ByteUtil.getBytes(buffer, packetLen);
    }

    public TLVNewPacket setPayload(byte[] payload) {
        this.payload = payload;
        return this;
    }
}
