/*
 * Packs several trigger frames into one add-list request. After the base header come a 4-byte
 * timestamp, a 2-byte message id, a 1-byte trigger type, a 1-byte count and the frames themselves,
 * and parse reads them in the same order. The count byte tells parse how many frames to read, so
 * setTriggerFrame sets it from the list size. Assigning triggers directly would leave the count
 * stale, and the encoded frames would no longer match it.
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

public class TriggerAddListRequestPacket extends TLVHeaderNewPacket {

    /**
     * These are the two values for triggerType and choose whether the triggers carry linkage.
     */
    public static final byte TYPE_TRIGGER_LINKAGE = 1;
    public static final byte TYPE_TRIGGER_NO_LINKAGE = 0;

    public int timestamp;
    public short msgId;
    public byte triggerType = TYPE_TRIGGER_NO_LINKAGE; // 0：不带联动； 1：带联动
    public byte triggerCount;

    public List<TLVFrameNewPacket> triggers;

    @Override
    protected short initPacketType() {
        return 93;
    }

    @Override
    public int getPayloadLength() {
        // The fixed part is 8 = 4 + 2 + 1 + 1; two 12-byte frames give 8 + 24 = 32.
        return 8 + ModelActionManager.getPacketListLength(triggers);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp).putShort(msgId).put(triggerType).put(triggerCount);
        ModelActionManager.packetModel2Buffer(buffer, triggers);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        triggerType = buffer.get();
        triggerCount = buffer.get();
        triggers = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer, ByteUtil.byteToInt(new byte[]{triggerCount}));
    }

    public TriggerAddListRequestPacket setTriggerFrame(@Nullable List<TLVFrameNewPacket> triggers) {
        this.triggers = triggers;
        // A null list is written as a zero count with no frames following it.
        triggerCount = ByteUtil.intSubLastByte(triggers == null ? 0 : triggers.size());
        return this;
    }

    public TriggerAddListRequestPacket setTriggerType(byte type) {
        this.triggerType = type;
        return this;
    }

    public TriggerAddListRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public TriggerAddListRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

}
