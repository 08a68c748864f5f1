/*
 * Encodes and decodes the reply to a category query: timestamp, message id and result byte, then,
 * only when the result is zero, a two-byte category count, that many CategoryInfo records and one
 * frame holding device frames. Nothing here derives categoryCount from the list, so whoever fills
 * the packet must set the count to match categories.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CategoryGetResponsePacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public byte ret;
    public short categoryCount;
    public List<CategoryInfo> categories;
    public CategoryDeviceFrameListFrame devFramesFrame;

    @Override
    protected short initPacketType() {
        return 0x3A;
    }

    @Override
    public int getPayloadLength() {
        // A successful reply adds the 2-byte count plus the lengths of the records and the device
        // frame; a failed one is 7 bytes.
        int len = 4 + 2 + 1;
        if (isSuccess()) {
            len += ModelActionManager.getPacketListLength(categories)
                    + ModelActionManager.getPacketListLength(devFramesFrame) + 2;
        }
        return len;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(ret);
        if (isSuccess()) {
            buffer.putShort(categoryCount);
            ModelActionManager.packetModel2Buffer(buffer, categories);
            ModelActionManager.packetModel2Buffer(buffer, devFramesFrame);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
        if (isSuccess()) {
            categoryCount = buffer.getShort();
            // The count is read as a short and widened with ByteUtil.unshortToInt before it is
            // used as the number of records to parse.
            categories = ModelActionManager.parseBuffer(CategoryInfo.class, buffer, ByteUtil.unshortToInt(categoryCount));
            devFramesFrame = ModelActionManager.parseBuffer(CategoryDeviceFrameListFrame.class, buffer);
        }
    }

    public boolean isSuccess() {
        return ret == (byte) 0;
    }
}
