/*
 * Holds one trigger definition and converts it to and from a ByteBuffer with no header of its own.
 * The definition is made up of an enable flag, name bytes, extra data, and lists of condition and
 * action TLV frames. The setters keep each length or count field in step with its array or list,
 * so data should go through them rather than through the public fields. packet writes the trigger
 * id only when it is nonzero, while parse always reads a four-byte id first.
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
import org.jetbrains.annotations.Nullable;

public class TriggerFrame implements ParseAction, PacketAction {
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
        // The 3 covers enable plus the nameLen short, the 2 covers the extendDataLen short, and
        // each 1 covers a count byte. Example: id 7, a 4-byte name, no extra data and both list
        // lengths at 0 give 4 + (4 + 3 + 2 + 0 + 1 + 0 + 1 + 0) = 15.
        return (hasTriggerId() ? 4 : 0) + (nameLen + 3 + 2 + extendDataLen + 1 + ModelActionManager.getPacketListLength(conditions) + 1 + ModelActionManager.getPacketListLength(actions));
    }

    @Override
    public int getPacketLength() {
        // There is no separate header here, so the packet length equals the payload length.
        return getPayloadLength();
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        // the trigger id is only written once one has been assigned
        if (hasTriggerId()) {
            buffer.putInt(triggerId);
        }
        // Extra data is written before the conditions and actions, and parse reads the fields in
        // this same order.
        buffer.put(enable)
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
        triggerId = buffer.getInt();
        enable = buffer.get();
        nameLen = buffer.getShort();
        name = ByteUtil.getBytes(buffer, nameLen);
        extendDataLen = buffer.getShort();
        extendData = ByteUtil.getBytes(buffer, extendDataLen);
        conditionSize = buffer.get();
        // The count byte is converted through ByteUtil.byteToInt and then used as the number of
        // condition frames to read.
        conditions = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer, ByteUtil.byteToInt(new byte[]{conditionSize}));
        actionSize = buffer.get();
        actions = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer, ByteUtil.byteToInt(new byte[]{actionSize}));
    }

    // setter
    public TriggerFrame setTriggerId(int triggerId) {
        this.triggerId = triggerId;
        return this;
    }

    public TriggerFrame setEnable(byte enable) {
        this.enable = enable;
        return this;
    }

    public TriggerFrame setName(byte[] name) {
        this.name = name;
        // nameLen is derived from the array through ByteUtil, so the length prefix written by
        // packet agrees with the bytes that follow it.
        this.nameLen = ByteUtil.getBytesLengthForShort(name);
        return this;
    }

    public TriggerFrame setConditions(@Nullable List<TLVFrameNewPacket> conditions) {
        this.conditions = conditions;
        // A null list counts as zero. The size is narrowed to a single byte through
        // ByteUtil.intSubLastByte, because packet writes the count as one byte.
        conditionSize = ByteUtil.intSubLastByte(conditions == null ? 0 : conditions.size());
        return this;
    }

    public TriggerFrame setActions(@Nullable List<TLVFrameNewPacket> actions) {
        this.actions = actions;
        actionSize = ByteUtil.intSubLastByte(actions == null ? 0 : actions.size());
        return this;
    }

    public TriggerFrame setExtendData(@Nullable byte[] extendData) {
        this.extendData = extendData;
        // As with the name, the length prefix is derived from the array so that it matches the
        // bytes written.
        this.extendDataLen = ByteUtil.getBytesLengthForShort(extendData);
        return this;
    }

    /**
     * Zero means no id has been assigned; in that case packet leaves out the four id bytes and
     * getPayloadLength drops them as well.
     */
    private boolean hasTriggerId() {
        return triggerId != 0;
    }
}
