/*
 * Request packet of type 0x0059 that asks for triggers. After the TLVHeaderNewPacket header it
 * carries a timestamp, a msgId and a QueryParamsFrame. The query frame's bytes and its length both
 * come from ModelActionManager, and packet and parse handle the fields in the same order.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TriggerGetRequestPacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public QueryParamsFrame queryFrame;

    @Override
    protected short initPacketType() {
        return 0x0059;
    }

    @Override
    public int getPayloadLength() {
        // Six fixed bytes (a 4-byte timestamp and a 2-byte msgId) plus the length
        // ModelActionManager reports for the query frame, which setQueryFrame allows to be null.
        return 6 + (ModelActionManager.getPacketListLength(queryFrame));
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp).putShort(msgId);
        ModelActionManager.packetModel2Buffer(buffer, queryFrame);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        // The query frame is parsed from the bytes that remain after msgId.
        queryFrame = ModelActionManager.parseBuffer(QueryParamsFrame.class, buffer);
    }

    // setter
    public TriggerGetRequestPacket setQueryFrame(@Nullable QueryParamsFrame queryFrame) {
        this.queryFrame = queryFrame;
        return this;
    }

    public TriggerGetRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public TriggerGetRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }
}
