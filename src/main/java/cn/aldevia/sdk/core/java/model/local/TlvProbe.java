/*
 * Builds and reads the type-102 probe request: a timestamp, a message id, a flag byte, a one-byte
 * index count, and then that many one-byte data point indexes. setDpIndexs fills the count and the
 * index array together, which keeps the count byte that parse uses in step with the bytes packet
 * writes.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TlvProbe extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte flag;
    public byte count;
    public byte[] indexs;

    @Override
    protected short initPacketType() {
        return 102;
    }

    @Override
    public int getPayloadLength() {
        // With three indexes the payload is 4 + 2 + 1 + 1 + 3 = 11 bytes.
        return SIZE_INT + SIZE_SHORT + SIZE_BYTE + SIZE_BYTE + ByteUtil.getBytesLength(indexs);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer
                .putInt(timestamp)
                .putShort(msgId)
                .put(flag)
                .put(count);
        ByteUtil.putBytes(buffer, indexs);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        flag = buffer.get();
        count = buffer.get();
        // The count is masked to 0..255, so a count byte above 127 still reads as a positive
        // number of indexes.
        indexs = ByteUtil.getBytes(buffer, count & 0xFF);
    }

    public TlvProbe setTimeStamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public TlvProbe setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public TlvProbe setDpTemplate(boolean isTemplate) {
        // The bit is inverted: bit 7 is set when the data points are not template ones.
        flag = ByteUtil.setBit(flag, 7, !isTemplate);
        return this;
    }

    public TlvProbe setDpIndexs(@Nullable int... indexs) {
        int property = indexs != null ? indexs.length : 0;
        count = ByteUtil.intSubLastByte(property);
        // With null or no indexes, the existing indexs array is kept as it is.
        if (property > 0) {
            this.indexs = new byte[property];
            for (int i = 0; i < this.indexs.length; i++) {
                // Each int index is stored as one byte through intSubLastByte.
                this.indexs[i] = ByteUtil.intSubLastByte(indexs[i]);
            }
        }
        return this;
    }
}
