/*
 * XLink packet whose payload follows the header options and has no length field of its own.
 */
package cn.aldevia.sdk.core.java.model;

import cn.aldevia.sdk.common.ByteUtil;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class XLinkPacket extends XLinkHeaderPacket {
    public byte[] payload;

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
        // With no length prefix, how much payload parse takes is left to ByteUtil.getBytes(buffer)
        // from the current position.
        payload = ByteUtil.getBytes(buffer);
    }

    public XLinkPacket setPayload(byte[] payload) {
        this.payload = payload;
        return this;
    }
}
