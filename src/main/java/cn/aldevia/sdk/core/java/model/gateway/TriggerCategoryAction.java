/*
 * Describes a trigger action aimed at a category. After the fields written by TriggerActionHeader
 * come a 4-byte category id, a 1-byte frame count and that many PidDataPointFrame entries. The
 * count is read before the frames and tells parse how many to decode, so the list should be set
 * through setPidDataPointFrames, which derives the count from its size.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TriggerCategoryAction extends TriggerActionHeader<TriggerCategoryAction> {

    public int categoryId;
    public byte pidDataPointFrameSize;
    public List<PidDataPointFrame> pidDataPointFrames;

    @Override
    public int getPayloadLength() {
        // The 5 is the category id plus the count byte; two 6-byte frames give 5 + 12 = 17.
        return 5 + ModelActionManager.getPacketListLength(pidDataPointFrames);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(categoryId)
            .put(pidDataPointFrameSize);
        ModelActionManager.packetModel2Buffer(buffer, pidDataPointFrames);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        categoryId = buffer.getInt();
        pidDataPointFrameSize = buffer.get();
        pidDataPointFrames = ModelActionManager.parseBuffer(PidDataPointFrame.class, buffer, ByteUtil.byteToInt(new byte[]{pidDataPointFrameSize}));
    }

    public TriggerCategoryAction setCategoryId(int categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public TriggerCategoryAction setPidDataPointFrames(List<PidDataPointFrame> pidDataPointFrames) {
        this.pidDataPointFrames = pidDataPointFrames;
        // A null list is encoded as a count of 0 with no frames after it.
        this.pidDataPointFrameSize = ByteUtil.intSubLastByte(pidDataPointFrames == null ? 0 : pidDataPointFrames.size());
        return this;
    }
}
