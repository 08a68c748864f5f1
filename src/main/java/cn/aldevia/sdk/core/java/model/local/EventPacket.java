/*
 * Reports events: after the header come a 4-byte timestamp, a 1-byte event count and that many TLV
 * event frames. setEventFrame fills both the list and the count. parse uses the count to know how
 * many frames to read, so the count must match the list.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EventPacket extends TLVHeaderNewPacket<EventPacket> {

    public int timestamp;
    public byte eventCount;
    public List<TLVFrameNewPacket> events;

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected short initPacketType() {
        return 104;
    }

    @Override
    public int getPayloadLength() {
        // The payload is 5 fixed bytes plus the encoded lengths of the event frames; only the list
        // is measured here, not eventCount.
        return 4 + 1 + ModelActionManager.getPacketListLength(events);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp);
        buffer.put(eventCount);
        ModelActionManager.packetModel2Buffer(buffer, events);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        eventCount = buffer.get();
        events = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer, ByteUtil.byteToInt(new byte[]{eventCount}));
    }

    public EventPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public EventPacket setEventFrame(@NotNull List<TLVFrameNewPacket> frame) {
        this.events = frame;
        // Although the parameter is marked NotNull, a null list is still handled here and gives a
        // count of 0.
        this.eventCount = ByteUtil.intSubLastByte(frame != null ? frame.size() : 0);
        return this;
    }
}
