/*
 * TLV packet of type 0x7 that sets values: message id, a flags byte, an optional length-prefixed
 * name, then payload bytes. The setters keep flag in step with the content, bit 7 for a name and
 * bit 6 for a non-empty payload, and hasName decides whether the name is counted, written and
 * read.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * Description: 设置网关数据点消息请求数据包
 */

public class SetRequestPacket extends TLVHeaderNewPacket {
    public short msgId;
    public byte flag;


    public short nameLen;
    public byte[] name;

    public byte[] payload;

    @Override
    protected short initPacketType() {
        return 0x7;
    }

    @Override
    public int getPayloadLength() {
        // 3 = msgId 2 + flag 1; a 4-byte name adds 6 and a 10-byte payload adds 10, giving 19.
        int len = 3;

        if (hasName()) {
            len += (2 + nameLen);
        }

        len += ByteUtil.getBytesLength(payload);

        return len;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(msgId)
                .put(flag);

        if (hasName()) {
            buffer.putShort(nameLen);
            ByteUtil.putBytes(buffer, name);
        }

        ByteUtil.putBytes(buffer, payload);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
        flag = buffer.get();

        if (hasName()) {
            nameLen = buffer.getShort();
            name = ByteUtil.getBytes(buffer, nameLen);
        }

        // The payload has no length field, so its size is packetLen minus getPayloadLength().
        payload = ByteUtil.getBytes(buffer, packetLen - getPayloadLength());
    }

    private boolean hasName() {
        // Masks 0x80; a flag of 0x80 is -128 as a byte, but the sign-extended int still has that
        // bit set.
        return (flag & (1 << 7)) != 0;
    }

    /**
     * Set Device Message Id
     */
    public SetRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    /**
     * 设置不使用数据点模版标志
     */
    public SetRequestPacket setDataPointNoneTemplate(boolean val) {
        // Sets or clears bit index 5 of flag via ByteUtil.setBit.
        flag = ByteUtil.setBit(flag, 5, val);
        return this;
    }

    public SetRequestPacket setName(byte[] name) {
        this.name = name;
        nameLen = ByteUtil.getBytesLengthForShort(name);
        // Bit 7 follows the name length, so a zero length clears it and the name is then neither
        // counted nor written.
        flag = ByteUtil.setBit(flag, 7, nameLen != 0);
        return this;
    }

    public SetRequestPacket setPayload(byte[] payload) {
        this.payload = payload;
        // Bit 6 is set only when the payload has at least one byte.
        flag = ByteUtil.setBit(flag, 6, ByteUtil.getBytesLength(payload) > 0);
        return this;
    }
}
