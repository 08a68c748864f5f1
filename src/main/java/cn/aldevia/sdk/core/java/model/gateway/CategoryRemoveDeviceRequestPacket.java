/*
 * Encodes and decodes a request to remove devices from a category: timestamp, message id, the
 * category id, a one-byte device count and that many device frames. setDeviceInfo keeps the count
 * in step with the list. The chained setters return the packet, so a request can be built in one
 * expression before packet writes it after the base class's part.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 删除设备
 */
public class CategoryRemoveDeviceRequestPacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public int categoryId;
    public byte deviceInfoCount;
    public List<CategoryDeviceInfoFrame> deviceInfo;

    @Override
    protected short initPacketType() {
        return 0x41;
    }

    @Override
    public int getPayloadLength() {
        // The fixed part is timestamp 4, message id 2, category id 4 and count 1, which is 11
        // bytes, before the device frames.
        return ModelActionManager.getPacketListLength(deviceInfo) + 4 + 2 + 4 + 1;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .putInt(categoryId)
                .put(deviceInfoCount);
        ModelActionManager.packetModel2Buffer(buffer, deviceInfo);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        categoryId = buffer.getInt();
        deviceInfoCount = buffer.get();
        int size = ByteUtil.byteToInt(new byte[] {deviceInfoCount});
        // The count byte decides how many CategoryDeviceInfoFrame records are read.
        deviceInfo = ModelActionManager.parseBuffer(CategoryDeviceInfoFrame.class, buffer, size);
    }

    public CategoryRemoveDeviceRequestPacket setCategoryId(int categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public CategoryRemoveDeviceRequestPacket setDeviceInfo(List<CategoryDeviceInfoFrame> deviceInfo) {
        this.deviceInfo = deviceInfo;
        // A null list stores a count of zero.
        deviceInfoCount = ByteUtil.intSubLastByte((null != deviceInfo) ? deviceInfo.size() : 0);
        return this;
    }

    public CategoryRemoveDeviceRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public CategoryRemoveDeviceRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }
}
