/*
 * Holds one trigger as it appears in a query result and converts it to and from a ByteBuffer.
 * Unlike TriggerFrame, it always carries a leading frameLen short and the trigger id. It has no
 * setters, so frameLen, nameLen, extendDataLen and both counts are written exactly as they are
 * stored. On the wire the order is frameLen, id, enable, name, extra data, conditions, then
 * actions.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.ParseAction;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TriggerInfoFrame implements ParseAction, PacketAction {
    public short frameLen;
    public int triggerId;
    public byte enable;
    public short nameLen;
    public byte[] name;
    public byte conditionSize;
    public List<TLVFrameNewPacket> conditions;
    public byte actionSize;
    public List<TLVFrameNewPacket> actions;
    public short extendDataLen;
    public byte[] extendData;

    // getter
    @Override
    public int getPayloadLength() {
        // The fixed parts are 2 frameLen + 4 id + 1 enable + 2 nameLen + 2 extendDataLen + 1 + 1
        // count bytes = 13 bytes, plus the name, the extra data and both frame lists.
        return 2 + 4 + 1 + 2 + nameLen + 2 + extendDataLen + 1 + ModelActionManager.getPacketListLength(conditions) + 1 + ModelActionManager.getPacketListLength(actions);
    }

    @Override
    public int getPacketLength() {
        return getPayloadLength();
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        buffer.putShort(frameLen)
                .putInt(triggerId)
                .put(enable)
                .putShort(nameLen);
        ByteUtil.putBytes(buffer, name);
        buffer.putShort(extendDataLen);
        ByteUtil.putBytes(buffer, extendData);
        buffer.put(conditionSize);
        ModelActionManager.packetModel2Buffer(buffer, conditions);
        buffer.put(actionSize);
        ModelActionManager.packetModel2Buffer(buffer, actions);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        // Fields must be read in exactly the order packet writes them, because each length field
        // tells the following read how many bytes to take.
        frameLen = buffer.getShort();
        triggerId = buffer.getInt();
        enable = buffer.get();
        nameLen = buffer.getShort();
        name = ByteUtil.getBytes(buffer, nameLen);
        extendDataLen = buffer.getShort();
        extendData = ByteUtil.getBytes(buffer, extendDataLen);
        conditionSize = buffer.get();
        // The counts are masked with 0xFF, so values above 127 are read as unsigned.
        conditions = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer, conditionSize & 0xFF);
        actionSize = buffer.get();
        actions = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer, actionSize & 0xFF);
    }

    public boolean isEnable() {
        // Only a stored value of exactly 1 counts as enabled; any other byte, including 2, is
        // reported as disabled.
        return enable == 1;
    }
}
