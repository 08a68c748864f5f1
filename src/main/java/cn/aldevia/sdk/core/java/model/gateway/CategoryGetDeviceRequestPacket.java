/*
 * Models the request for the devices in a category: a timestamp, a message id and the category id,
 * written after the header handled by TLVHeaderNewPacket and read back in the same order. The
 * setters return this so the fields can be filled in one chained expression.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class CategoryGetDeviceRequestPacket extends TLVHeaderNewPacket{

    public int timestamp;
    public short msgId;
    public int categoryId;

    @Override
    protected short initPacketType() {
        // Packet type code written into the inherited header for this request.
        return 67;
    }

    @Override
    public int getPayloadLength() {
        // Fixed at 4 timestamp + 2 msgId + 4 categoryId.
        return 10;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .putInt(categoryId);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        // The inherited header is consumed first so the payload fields are read from the right
        // position.
        super.parse(buffer);

        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        categoryId = buffer.getInt();
    }

    public CategoryGetDeviceRequestPacket setCategoryId(int categoryId) {
        this.categoryId = categoryId;

        return this;
    }

    public CategoryGetDeviceRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;

        return this;
    }

    public CategoryGetDeviceRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;

        return this;
    }
}
