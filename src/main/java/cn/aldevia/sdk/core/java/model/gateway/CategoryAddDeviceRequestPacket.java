/*
 * Models the request that adds devices to a category, serialised after the header handled by
 * TLVHeaderNewPacket. The payload is a timestamp, a message id, the target category id, a one-byte
 * device count and that many CategoryDeviceInfoFrame entries, which ModelActionManager writes and
 * reads as a list. setDeviceInfo sets the list and its count together, and parse() uses the count
 * read from the buffer to size the list.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CategoryAddDeviceRequestPacket extends TLVHeaderNewPacket{

    // payload
    public int timestamp;
    public short msgId;
    public int categoryId;

    /**
     * One-byte count that precedes the list on the wire; kept in step by setDeviceInfo.
     */
    public byte deviceInfoCount;
    public List<CategoryDeviceInfoFrame> deviceInfo;

    @Override
    protected short initPacketType() {
        return 63;
    }

    @Override
    public int getPayloadLength() {
        // 4 timestamp + 2 msgId + 4 categoryId + 1 count gives the fixed 11, plus the combined
        // length of the device frames.
        return 11 + ModelActionManager.getPacketListLength(deviceInfo);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .putInt(categoryId)
                .put(deviceInfoCount);
        // The frames follow the count directly, with no separate length field, so the count alone
        // tells a reader how many to expect.
        ModelActionManager.packetModel2Buffer(buffer, deviceInfo);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);

        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        categoryId = buffer.getInt();
        deviceInfoCount = buffer.get();
        // A buffer that ends after the count leaves deviceInfo untouched rather than parsing an
        // empty list.
        if(buffer.hasRemaining()){
            // The one-byte count is converted through ByteUtil.byteToInt to give the number of
            // frames parseBuffer reads.
            deviceInfo = ModelActionManager.parseBuffer(CategoryDeviceInfoFrame.class, buffer, ByteUtil.byteToInt(new byte[]{deviceInfoCount}));
        }
    }

    public CategoryAddDeviceRequestPacket setCategoryId(int categoryId) {
        this.categoryId = categoryId;

        return this;
    }

    public CategoryAddDeviceRequestPacket setDeviceInfo(List<CategoryDeviceInfoFrame> deviceInfo) {
        this.deviceInfo = deviceInfo;
        // A null list is written with a count of 0; the count is taken from the list size.
        deviceInfoCount = ByteUtil.intSubLastByte(deviceInfo == null ? 0 : deviceInfo.size());

        return this;
    }

    public CategoryAddDeviceRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;

        return this;
    }

    public CategoryAddDeviceRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;

        return this;
    }
}
