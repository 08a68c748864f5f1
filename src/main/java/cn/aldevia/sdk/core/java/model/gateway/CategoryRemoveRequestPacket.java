/*
 * Encodes and decodes a request to delete one category, carrying only a timestamp, a message id
 * and the category id after the base class's part. The chained setters fill these fields before
 * packet is called, and parse reads them back in the same order.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class CategoryRemoveRequestPacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    /**
     * 需要删除的分类的ID
     */
    public int categoryId;

    @Override
    protected short initPacketType() {
        return 0x37;
    }

    @Override
    public int getPayloadLength() {
        // The body is a fixed 10 bytes: timestamp 4, message id 2 and category id 4; a request has
        // no result byte.
        return 4 + 2 + 4;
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
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        categoryId = buffer.getInt();
    }

    public CategoryRemoveRequestPacket setCategoryId(int categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public CategoryRemoveRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public CategoryRemoveRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }
}
