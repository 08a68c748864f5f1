/*
 * Builds the request, packet type 0x61, that modifies several triggers at once. The body is
 * timestamp, msgId, a one-byte count and then that many nested TLV frames, each measured and
 * packed through ModelActionManager. setTriggerFrame stores the list and derives the count from
 * its size. That keeps the count written by packet matched to the frames that follow it.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TriggerUpdateListRequestPacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public byte triggerCount;
    public List<TLVFrameNewPacket> triggers;

    @Override
    protected short initPacketType() {
        return 0x61;
    }

    @Override
    public int getPayloadLength() {
        // Frames vary in length, so their total comes from getPacketListLength rather than a
        // per-item constant. The 7 covers timestamp 4, msgId 2 and count 1.
        return 7 + ModelActionManager.getPacketListLength(triggers);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);

        buffer.putInt(timestamp).putShort(msgId).put(triggerCount);
        // The frames follow the count byte directly, each written in list order.
        ModelActionManager.packetModel2Buffer(buffer, triggers);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);

        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        triggerCount = buffer.get();
        // Masking with 0xFF reads the count as unsigned, so a byte of 0x80 asks for 128 frames
        // instead of a negative number.
        triggers = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer, triggerCount & 0xFF);
    }

    public TriggerUpdateListRequestPacket setTriggerFrame(@Nullable List<TLVFrameNewPacket> triggers) {
        this.triggers = triggers;
        // A null list gives a count of 0. Otherwise the size goes through intSubLastByte into the
        // one-byte field.
        this.triggerCount = ByteUtil.intSubLastByte(triggers != null ? triggers.size() : 0);
        return this;
    }

    public TriggerUpdateListRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public TriggerUpdateListRequestPacket setMsgId(short val) {
        this.msgId = val;
        return this;
    }

}
