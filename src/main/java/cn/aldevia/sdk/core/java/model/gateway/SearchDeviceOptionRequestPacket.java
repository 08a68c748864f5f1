/*
 * Builds and reads a device search request: header, 4-byte timestamp, 2-byte msgId, then a
 * GatewaySearchFlagFrame and a QueryParamsFrame. ModelActionManager sizes, writes and reads the
 * two frames, flag first and query second, and packet and parse must keep that same order. Both
 * frame setters accept null.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SearchDeviceOptionRequestPacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public GatewaySearchFlagFrame flagFrame;
    public QueryParamsFrame queryFrame;

    @Override
    protected short initPacketType() {
        return 0x12;
    }

    @Override
    public int getPayloadLength() {
        // The 6 fixed bytes are added to the combined length ModelActionManager reports for both
        // frames.
        return 4 + 2 +
                ModelActionManager.getPacketListLength(flagFrame, queryFrame);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);

        buffer.putInt(timestamp)
                .putShort(msgId);
        // The frame order here must match the two parseBuffer calls in parse.
        ModelActionManager.packetModel2Buffer(buffer, flagFrame, queryFrame);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);

        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        flagFrame = ModelActionManager.parseBuffer(GatewaySearchFlagFrame.class, buffer);
        // The query frame is read from the same buffer straight after the flag frame.
        queryFrame = ModelActionManager.parseBuffer(QueryParamsFrame.class, buffer);
    }

    public SearchDeviceOptionRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public SearchDeviceOptionRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public SearchDeviceOptionRequestPacket setFlagFrame(@Nullable GatewaySearchFlagFrame flagFrame) {
        this.flagFrame = flagFrame;
        return this;
    }

    public SearchDeviceOptionRequestPacket setQueryFrame(@Nullable QueryParamsFrame queryFrame) {
        this.queryFrame = queryFrame;
        return this;
    }

}
