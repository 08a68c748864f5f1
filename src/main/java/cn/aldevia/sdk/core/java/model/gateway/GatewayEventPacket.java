/*
 * Builds and reads packet type 32: a timestamp, an event-count byte and that many TLV event
 * frames. parse uses the count to tell ModelActionManager how many frames to read.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 类描述: 网关事件报文
 */
public class GatewayEventPacket extends TLVHeaderNewPacket {

    public int timestamp;
    public byte eventCount;
    public List<TLVFrameNewPacket> events;


    @Override
    protected short initPacketType() {
        return 32;
    }

    @Override
    public int getPayloadLength() {
        return 4 + 1 + ModelActionManager.getPacketListLength(events);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp);
        // eventCount is written as stored, not taken from the events list. Callers must keep it
        // equal to the list size so the receiving side reads every frame.
        buffer.put(eventCount);
        ModelActionManager.packetModel2Buffer(buffer, events);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        eventCount = buffer.get();
        // The count byte is turned into an int through ByteUtil before it is passed as the number
        // of frames.
        int count = ByteUtil.byteToInt(new byte[]{eventCount});
        events = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer, count);
    }
}
