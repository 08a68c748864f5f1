/*
 * Builds and reads a trigger update request. After the header written by the superclass, the
 * payload carries a timestamp, a message id, a trigger id, an enable byte, a length-prefixed name,
 * length-prefixed extend data, a counted list of condition frames, a counted list of action frames
 * and finally a TriggerModifyFlagsFrame. The chained setters fill the fields. The setters for
 * name, extend data, conditions and actions also fill the matching length or count field, so
 * packet and getPayloadLength agree with the arrays and lists. getPayloadLength, packet and parse
 * walk the same field order, and all three must stay in step.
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

/**
 * 更新触发器的请求指令,通过 TriggerModifyFlagsFrame 标识要修改的内容
 */
public class TriggerUpdateRequestPacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public int triggerId;
    public byte enable;
    public short nameLen;
    public byte[] name;
    public short extendDataLen;
    public byte[] extendData;
    public byte conditionSize;
    public byte actionSize;
    public TriggerModifyFlagsFrame flagsFrame;
    public List<TLVFrameNewPacket> conditions;
    public List<TLVFrameNewPacket> actions;

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected short initPacketType() {
        return 87;
    }

    @Override
    public int getPayloadLength() {
        // The fixed part is 4+2+4+1+2+2+1+1 = 17 bytes: timestamp, msgId, triggerId, enable, two
        // 2-byte length prefixes and two 1-byte counts. A 5-byte name and 3-byte extend data give
        // 25, plus the encoded frame lengths. The flags frame is counted last because packet
        // writes it last.
        return 4 + 2 + 4 + 1 + 2 + nameLen + 2 + extendDataLen + 1
                + ModelActionManager.getPacketListLength(conditions) + 1
                + ModelActionManager.getPacketListLength(actions)
                + ModelActionManager.getPacketListLength(flagsFrame);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp);
        buffer.putShort(msgId);
        buffer.putInt(triggerId);
        buffer.put(enable);
        buffer.putShort(nameLen);
        // Only the name bytes are written here; their prefix comes from nameLen, so assigning name
        // without setName leaves the prefix out of step with the bytes.
        ByteUtil.putBytes(buffer, name);
        buffer.putShort(extendDataLen);
        ByteUtil.putBytes(buffer, extendData);
        buffer.put(conditionSize);
        ModelActionManager.packetModel2Buffer(buffer, conditions);
        buffer.put(actionSize);
        ModelActionManager.packetModel2Buffer(buffer, actions);
        ModelActionManager.packetModel2Buffer(buffer, flagsFrame);

    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        triggerId = buffer.getInt();
        enable = buffer.get();
        nameLen = buffer.getShort();
        name = ByteUtil.getBytes(buffer, nameLen);
        extendDataLen = buffer.getShort();
        extendData = ByteUtil.getBytes(buffer, extendDataLen);
        conditionSize = buffer.get();
        // The condition count byte is turned into an int through ByteUtil.byteToInt and decides
        // how many TLV frames are read before the action count byte.
        conditions = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer, ByteUtil.byteToInt(new byte[]{conditionSize}));
        actionSize = buffer.get();
        actions = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer, ByteUtil.byteToInt(new byte[]{actionSize}));
        // The flags frame has no count or length prefix of its own; it is read from whatever
        // follows the action frames.
        flagsFrame = ModelActionManager.parseBuffer(TriggerModifyFlagsFrame.class, buffer);
    }

    public TriggerUpdateRequestPacket setTriggerModifyFlagsFrame(@Nullable TriggerModifyFlagsFrame frame) {
        this.flagsFrame = frame;
        return this;
    }

    public TriggerUpdateRequestPacket setTriggerId(int triggerId) {
        this.triggerId = triggerId;
        return this;
    }

    public TriggerUpdateRequestPacket setEnable(byte enable) {
        this.enable = enable;
        return this;
    }

    public TriggerUpdateRequestPacket setName(byte[] name) {
        this.name = name;
        this.nameLen = ByteUtil.getBytesLengthForShort(name);
        return this;
    }

    public TriggerUpdateRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public TriggerUpdateRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public TriggerUpdateRequestPacket setConditions(@Nullable List<TLVFrameNewPacket> conditions) {
        this.conditions = conditions;
        // The count is kept as one byte derived through ByteUtil.intSubLastByte; a null list gives
        // 0, so packet then writes a zero count.
        this.conditionSize = ByteUtil.intSubLastByte(conditions != null ? conditions.size() : 0);
        return this;
    }

    public TriggerUpdateRequestPacket setActions(@Nullable List<TLVFrameNewPacket> actions) {
        this.actions = actions;
        this.actionSize = ByteUtil.intSubLastByte(actions != null ? actions.size() : 0);
        return this;
    }

    public TriggerUpdateRequestPacket setExtendData(@Nullable byte[] extendData) {
        this.extendData = extendData;
        this.extendDataLen = ByteUtil.getBytesLengthForShort(extendData);
        return this;
    }
}
