/*
 * Carries a type-12 set request: timestamp, message id and a flag byte, then an optional
 * length-prefixed name and a value payload that runs to the end of the packet. The flag byte
 * records which parts exist. setName sets bit 7 when the name is non-empty, setPayload sets bit 6
 * when the payload is non-empty, and setDataPointNoneTemplate sets bit 5. Only the name bit,
 * tested by hasName with mask 0x80, changes the byte layout, and it does so in getPayloadLength,
 * packet and parse alike.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class SetRequestPacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte flag;
    public short nameLen;
    public byte[] name;
    public byte[] payload;
    @Override
    protected short initPacketType() {
        return 12;
    }

    @Override
    public int getPayloadLength() {
        // With a 5-byte name and a 3-byte payload, bit 7 is set and the length is 4 + 2 + 1 + 3 +
        // 5 + 2 = 17.
        int packetLen = SIZE_INT + SIZE_SHORT + SIZE_BYTE + ByteUtil.getBytesLength(payload);
        if (hasName()) {
            packetLen += nameLen + SIZE_SHORT;
        }
        return packetLen;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(flag);
        if (hasName()) {
            buffer.putShort(nameLen);
            ByteUtil.putBytes(buffer, name);
        }
        // The payload has no length prefix, so the reader learns its size only from the packet
        // length.
        ByteUtil.putBytes(buffer, payload);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        flag = buffer.get();
        if (hasName()) {
            nameLen = buffer.getShort();
            name = ByteUtil.getBytes(buffer, nameLen);
        }
        // getPayloadLength is taken before payload is read, so whatever remains of packetLen after
        // the fields already consumed becomes the payload size.
        int remainLen = packetLen - getPayloadLength();
        payload = ByteUtil.getBytes(buffer, remainLen);
    }

    public SetRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public SetRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public SetRequestPacket setDataPointNoneTemplate(boolean isNoneTemplate) {
        flag = ByteUtil.setBit(flag, 5, isNoneTemplate);
        return this;
    }

    /**
     * This changes only the length field; the flag bit and the name array are left alone, unlike
     * setName.
     */
    public SetRequestPacket setNameLen(short nameLen) {
        this.nameLen = nameLen;
        return this;
    }

    public SetRequestPacket setName(byte[] name) {
        this.name = name;
        this.nameLen = ByteUtil.getBytesLengthForShort(name);
        flag = ByteUtil.setBit(flag, 7, nameLen != 0);
        return this;
    }

    public SetRequestPacket setPayload(byte[] payload) {
        this.payload = payload;
        flag = ByteUtil.setBit(flag, 6, ByteUtil.getBytesLength(payload) > 0);
        return this;
    }

    private boolean hasName() {
        return (flag & 0x80) > 0;
    }
}
