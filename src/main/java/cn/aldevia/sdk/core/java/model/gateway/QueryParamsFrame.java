/*
 * Encodes and decodes a query-parameter frame whose frame type is 0xFF. After the frame header
 * from the superclass come a 2-byte queryLen and the query bytes.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class QueryParamsFrame extends TLVFrameHeaderNewPacket {

    public short queryLen;
    public byte[] queryParams;

    @Override
    protected byte initFrameType() {
        return (byte) 0xFF;
    }

    @Override
    public int getPayloadLength() {
        // The size is taken from the array itself plus the 2-byte length field, so 5 query bytes
        // give 7. packet, however, writes the stored queryLen, and setQueryParams keeps the two
        // equal.
        return ByteUtil.getBytesLength(queryParams) + 2;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(queryLen);
        ByteUtil.putBytes(buffer, queryParams);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        queryLen = buffer.getShort();
        // queryLen decides how many bytes are consumed from the buffer.
        queryParams = ByteUtil.getBytes(buffer, queryLen);
    }

    public QueryParamsFrame setQueryParams(byte[] queryParams) {
        this.queryParams = queryParams;
        queryLen = ByteUtil.getBytesLengthForShort(queryParams);
        return this;
    }

}
