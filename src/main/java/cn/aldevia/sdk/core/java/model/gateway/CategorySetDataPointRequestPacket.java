/*
 * Encodes and decodes a request that sets data points within a category: timestamp, message id,
 * category id, a one-byte count and that many PidDataPointFrame entries. setPidDataPointFrames
 * keeps the count in step with the list, so getPayloadLength, packet and parse agree on how many
 * frames follow. In both directions the base class handles its part of the buffer before the body.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 分类下数据点操作=>数据点控制
 */
public class CategorySetDataPointRequestPacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public int categoryId;
    public byte pidDataPointFrameSize;
    public List<PidDataPointFrame> pidDataPointFrames;

    @Override
    protected short initPacketType() {
        return (short) 0x45;
    }

    @Override
    public int getPayloadLength() {
        // 11 fixed bytes (4 + 2 + 4 + 1) plus the frames; for example, frames totalling 20 bytes
        // give 31.
        return ModelActionManager.getPacketListLength(pidDataPointFrames) + 4 + 2 + 4 + 1;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .putInt(categoryId)
                .put(pidDataPointFrameSize);
        ModelActionManager.packetModel2Buffer(buffer, pidDataPointFrames);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        categoryId = buffer.getInt();
        pidDataPointFrameSize = buffer.get();
        int size = ByteUtil.byteToInt(new byte[] {pidDataPointFrameSize});
        // The count byte, converted through ByteUtil.byteToInt, sets how many frames are read.
        pidDataPointFrames = ModelActionManager.parseBuffer(PidDataPointFrame.class, buffer, size);
    }

    public CategorySetDataPointRequestPacket setCategoryId(int categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public CategorySetDataPointRequestPacket setPidDataPointFrames(@NotNull List<PidDataPointFrame> pidDataPointFrames) {
        this.pidDataPointFrames = pidDataPointFrames;
        // A null argument yields a count of zero.
        pidDataPointFrameSize = ByteUtil.intSubLastByte((null != pidDataPointFrames) ? pidDataPointFrames.size() : 0);
        return this;
    }

    public CategorySetDataPointRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public CategorySetDataPointRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }
}
