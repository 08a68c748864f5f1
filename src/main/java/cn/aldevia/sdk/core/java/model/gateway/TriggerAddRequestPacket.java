/*
 * Encodes a single trigger definition. After the base header come a timestamp, a message id and an
 * enable flag, then a length-prefixed name, length-prefixed extension data, and two counted lists
 * of TLV frames, conditions first and actions second. parse mirrors packet field for field and
 * reads each length or count before the data it sizes, so reordering either method breaks the
 * other. Each setter for a variable part also refreshes its length or count, and getPayloadLength
 * relies on this because it adds nameLen and extendDataLen directly.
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

public class TriggerAddRequestPacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public byte enable;
    public short nameLen;
    public byte[] name;
    public short extendDataLen;
    public byte[] extendData;
    public byte conditionSize;
    public List<TLVFrameNewPacket> conditions;
    public byte actionSize;
    public List<TLVFrameNewPacket> actions;

    @Override
    protected short initPacketType() {
        return 83;
    }

    @Override
    public int getPayloadLength() {
        // The 9 is timestamp 4, message id 2, enable 1 and nameLen 2. A 4-byte name, no extension
        // data, one 6-byte condition and one 8-byte action give 9 + 4 + 2 + 0 + 1 + 6 + 1 + 8 =
        // 31.
        return 9 + nameLen
            + 2 + extendDataLen
            + 1 + ModelActionManager.getPacketListLength(conditions)
            + 1 + ModelActionManager.getPacketListLength(actions);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
            .putShort(msgId)
            .put(enable)
            .putShort(nameLen);
        ByteUtil.putBytes(buffer, name);
        buffer.putShort(extendDataLen);
        ByteUtil.putBytes(buffer, extendData);
        buffer.put(conditionSize);
        ModelActionManager.packetModel2Buffer(buffer, conditions);//packet conditions
        // The action count sits between the two lists, so parse must finish reading the conditions
        // before it can reach it.
        buffer.put(actionSize);
        ModelActionManager.packetModel2Buffer(buffer, actions);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        enable = buffer.get();
        nameLen = buffer.getShort();
        name = ByteUtil.getBytes(buffer, nameLen);
        extendDataLen = buffer.getShort();
        extendData = ByteUtil.getBytes(buffer, extendDataLen);
        conditionSize = buffer.get();
        conditions = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer, ByteUtil.byteToInt(new byte[]{conditionSize}));
        actionSize = buffer.get();
        actions = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer, ByteUtil.byteToInt(new byte[]{actionSize}));
    }

    public TriggerAddRequestPacket setEnable(byte enable) {
        this.enable = enable;
        return this;
    }

    public TriggerAddRequestPacket setName(byte[] name) {
        this.name = name;
        // The length is taken from the array, so the written prefix matches the name bytes put
        // after it.
        this.nameLen = ByteUtil.getBytesLengthForShort(this.name);
        return this;
    }

    public TriggerAddRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public TriggerAddRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public TriggerAddRequestPacket setConditions(@Nullable List<TLVFrameNewPacket> conditions) {
        this.conditions = conditions;
        // A null list is encoded as a count of 0, and the same holds for actions below.
        this.conditionSize = ByteUtil.intSubLastByte(conditions == null ? 0 : conditions.size());
        return this;
    }

    public TriggerAddRequestPacket setActions(@Nullable List<TLVFrameNewPacket> actions) {
        this.actions = actions;
        this.actionSize = ByteUtil.intSubLastByte(actions == null ? 0 : actions.size());
        return this;
    }

    public TriggerAddRequestPacket setExtendData(@Nullable byte[] extendData) {
        this.extendData = extendData;
        this.extendDataLen = ByteUtil.getBytesLengthForShort(this.extendData);
        return this;
    }
}
