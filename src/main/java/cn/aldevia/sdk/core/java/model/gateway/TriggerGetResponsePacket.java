/*
 * Response packet of type 0x005A that returns TriggerInfoFrame entries. Its body always holds
 * timestamp, msgId and ret. The count byte and the trigger frames follow only when ret is zero,
 * and getPayloadLength, packet and parse all make that same check, so the computed length matches
 * the bytes.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TriggerGetResponsePacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte ret;
    public byte triggerArraySize;
    public List<TriggerInfoFrame> triggerArray;

    @Override
    protected short initPacketType() {
        return 0x005A;
    }

    @Override
    public int getPayloadLength() {
        // Example: a failed reply (ret nonzero) is 4 + 2 + 1 = 7 bytes; a success adds one count
        // byte plus the total length of the frames.
        int len = 4 + 2 + 1;
        if (isSuccess())
            len += 1 + ModelActionManager.getPacketListLength(triggerArray);
        return len;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp).putShort(msgId).put(ret);
        if (isSuccess()) {
            buffer.put(triggerArraySize);
            ModelActionManager.packetModel2Buffer(buffer, triggerArray);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
        // ret has just been read, so this check decides whether the list section is present in the
        // buffer.
        if (isSuccess()) {
            triggerArraySize = buffer.get();
            // Masking with 0xFF reads the count as unsigned, so a stored byte of -1 becomes 255
            // frames rather than a negative count.
            triggerArray = ModelActionManager.parseBuffer(TriggerInfoFrame.class, buffer, triggerArraySize & 0xFF);
        }
    }

    public boolean isSuccess() {
        return ret == 0;
    }
}
