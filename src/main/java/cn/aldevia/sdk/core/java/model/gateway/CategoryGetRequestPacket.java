/*
 * Builds and reads a category query request: timestamp, message id, a one-byte count of category
 * ids, the ids as 4-byte ints, then a query-parameter frame. The chained setters fill the fields.
 * setCategoryArray also sets the count, so getPayloadLength, which multiplies that count by 4,
 * matches the ids that packet writes.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 分类信息拉取请求
 */
public class CategoryGetRequestPacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    /**
     * 需要获取的分类的id选项的数量
     */
    public byte categoryIdArrayLen;
    /**
     * 指定需要查询的分类列表
     */
    public List<Integer> categoryArray;
    public QueryParamsFrame queryFrame;

    @Override
    protected short initPacketType() {
        return 0x39;
    }

    @Override
    public int getPayloadLength() {
        // Example: three ids give 4 + 2 + 1 + 3 * 4 = 19 bytes, plus whatever length the query
        // frame reports.
        return 4 + 2 + 1
                + categoryIdArrayLen * 4
                + ModelActionManager.getPacketListLength(queryFrame);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(categoryIdArrayLen);
        ByteUtil.putIntList(buffer, categoryArray);
        ModelActionManager.packetModel2Buffer(buffer, queryFrame);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        categoryIdArrayLen = buffer.get();
        int size = ByteUtil.byteToInt(new byte[] {categoryIdArrayLen});
        // The count byte, converted through ByteUtil.byteToInt, tells how many ids to read, and
        // the query frame is parsed from the bytes after them.
        categoryArray = ByteUtil.getIntListIfBufferExist(buffer, size);
        queryFrame = ModelActionManager.parseBuffer(QueryParamsFrame.class, buffer);
    }

    public CategoryGetRequestPacket setQueryFrame(@Nullable QueryParamsFrame queryFrame) {
        this.queryFrame = queryFrame;
        return this;
    }

    public CategoryGetRequestPacket setCategoryArray(@Nullable List<Integer> categoryArray) {
        this.categoryArray = categoryArray;
        // A null list stores a count of zero; otherwise the count comes from the list size through
        // ByteUtil.intSubLastByte, since the wire field is a single byte.
        categoryIdArrayLen = (null != categoryArray) ? ByteUtil.intSubLastByte(categoryArray.size()) : (byte) 0;
        return this;
    }

    public CategoryGetRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public CategoryGetRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }
}
