/*
 * Handles the attribute query reply (packet type 27). The fixed part is timestamp, msgId and ret.
 * Only when ret is 0 do a count byte and that many attribute frames follow, so getPayloadLength,
 * packet and parse all branch on isSuccess and must be kept in step.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GetAttributeResponsePacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte ret;
    public byte attrCount;
    public List<TLVFrameNewPacket> attributes;

    @Override
    protected short initPacketType() {
        return 27;
    }

    @Override
    public int getPayloadLength() {
        // Base of 7 bytes: 4 timestamp + 2 msgId + 1 ret.
        int len = 7;
        if (isSuccess()) {
            // One byte for attrCount plus the summed frame lengths. For example, two 5-byte frames
            // give 7 + 1 + 10 = 18.
            len += 1 + ModelActionManager.getPacketListLength(attributes);
        }
        return len;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp).putShort(msgId).put(ret);
        if (isSuccess()) {
            // attrCount is written as stored and is not recomputed from attributes, so the caller
            // must keep it equal to the list size.
            buffer.put(attrCount);
            ModelActionManager.packetModel2Buffer(buffer, attributes);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
        // attribute count and list are only present on success
        if (isSuccess()) {
            attrCount = buffer.get();

            // The count byte is converted with ByteUtil.byteToInt to tell parseBuffer how many
            // frames to read.
            attributes = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer, ByteUtil.byteToInt(new byte[]{attrCount}));
        }
    }

    public boolean isSuccess() {
        return ret ==0;
    }

}
