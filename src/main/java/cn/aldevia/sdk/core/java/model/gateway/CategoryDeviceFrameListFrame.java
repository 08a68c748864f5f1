/*
 * Models a frame that holds a list of CategoryDeviceInfoListWithIDFrame entries, each a category
 * id with its devices, after the frame header handled by TLVFrameHeaderNewPacket. A two-byte count
 * precedes the entries. The setter sets the list and its count together, and parse() reads the
 * count first and uses it to size the list.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CategoryDeviceFrameListFrame extends TLVFrameHeaderNewPacket{
    /**
     * Two-byte entry count; unlike the one-byte device counts in the other frames, it allows more
     * entries.
     */
    public short frameCount;
    public List<CategoryDeviceInfoListWithIDFrame> deviceFrames;

    @Override
    protected byte initFrameType() {
        // Frame type code written into the inherited frame header.
        return 1;
    }

    @Override
    public int getPayloadLength() {
        // 2 bytes for frameCount plus the combined length of the entries.
        return 2
                + ModelActionManager.getPacketListLength(deviceFrames);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(frameCount);
        ModelActionManager.packetModel2Buffer(buffer,deviceFrames);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);

        frameCount = buffer.getShort();
        // The count goes through ByteUtil.unshortToInt before being used as the number of entries
        // to parse.
        deviceFrames = ModelActionManager.parseBuffer(CategoryDeviceInfoListWithIDFrame.class, buffer, ByteUtil.unshortToInt(frameCount));
    }

    public CategoryDeviceFrameListFrame setCategoryDeviceInfoListWithIDFrames(List<CategoryDeviceInfoListWithIDFrame> frames) {
        this.deviceFrames = frames;
        // A null list is written with a count of 0; the count comes from the list size via
        // ByteUtil.intSubLastShort.
        frameCount = ByteUtil.intSubLastShort(frames == null ? 0 : frames.size());

        return this;
    }
}
