/*
 * Builds and reads TLV frame type 2, which carries a paging offset and a limit, each a short. The
 * chained setters fill it, and packet and parse keep the offset before the limit.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 类描述：网关TLV帧：限制，偏移量帧
 */
public class GatewayLimitOffsetFrame extends TLVFrameHeaderNewPacket {

    public short offset;
    public short limit;


    @Override
    public int getPayloadLength() {
        // Four bytes, offset 2 and limit 2, after the superclass frame header.
        return 2 + 2;
    }

    @Override
    protected byte initFrameType() {
        return 2;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(offset)
                .putShort(limit);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        offset = buffer.getShort();
        limit = buffer.getShort();
    }

    public GatewayLimitOffsetFrame setOffset(short offset) {
        this.offset = offset;
        return this;
    }

    public GatewayLimitOffsetFrame setLimit(short limit) {
        this.limit = limit;
        return this;
    }
}
