/*
 * Builds the request, packet type 0x5f, that removes several triggers at once. The body is
 * timestamp, msgId, a one-byte count and that many 4-byte trigger ids. Callers set timestamp and
 * msgId and pass a list to setTriggerIds. That call fills both the id array and the count, which
 * getPayloadLength and packet depend on.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TriggerListRemoveRequestPacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public byte triggerCount;
    public int[] triggerIds;

    @Override
    protected short initPacketType() {
        return 0x5f;
    }

    @Override
    public int getPayloadLength() {
        // A fixed 7 bytes plus 4 per id, so 3 ids give 7 + 12 = 19.
        return 7 + ByteUtil.byteToInt(new byte[]{triggerCount}) * 4;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp).putShort(msgId).put(triggerCount);
        ByteUtil.putIntArray(buffer, triggerIds);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        triggerCount = buffer.get();
        // The count read from the buffer decides how many ints getIntArrayIfBufferExist is asked
        // for.
        triggerIds = ByteUtil.getIntArrayIfBufferExist(buffer, ByteUtil.byteToInt(new byte[]{triggerCount}));
    }

    public TriggerListRemoveRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public TriggerListRemoveRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public TriggerListRemoveRequestPacket setTriggerIds(@Nullable List<Integer> triggerIdsList) {
        // A null or empty list leaves triggerIds as it was. The count below then follows that
        // existing array, or is 0 if none was ever set.
        if(triggerIdsList != null && triggerIdsList.size() > 0) {
            triggerIds = new int[triggerIdsList.size()];
            // Each Integer is unboxed into the primitive array in list order.
            for(int i=0; i<triggerIdsList.size(); i++) {
                triggerIds[i] = triggerIdsList.get(i);
            }
        }
        // The count comes from the array length through intSubLastByte into one byte. packet
        // writes this byte and then the array, so the two must agree.
        triggerCount = ByteUtil.intSubLastByte(triggerIds != null ? triggerIds.length : 0);
        return this;
    }
}
