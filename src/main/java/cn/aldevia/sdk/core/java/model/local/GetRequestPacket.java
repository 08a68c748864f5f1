/*
 * Builds and reads a request of packet type 0x000E with a fixed 7-byte body: a 4-byte timestamp,
 * 2-byte message id and 1-byte flag, in the same order in packet and parse.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class GetRequestPacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte flag;

    @Override
    protected short initPacketType() {
        return 0x000E;
    }

    @Override
    public int getPayloadLength() {
        return 7;
    }

    @Override
    public void packet(@NotNull ByteBuffer byteBuffer) {
        // super.packet runs before the body fields, so the inherited part comes first in the
        // buffer.
        super.packet(byteBuffer);

        byteBuffer.putInt(timestamp)
                .putShort(msgId)
                .put(flag);
    }

    @Override
    public void parse(@NotNull ByteBuffer byteBuffer) {
        super.parse(byteBuffer);
        timestamp = byteBuffer.getInt();
        msgId = byteBuffer.getShort();
        flag = byteBuffer.get();
    }

    /**
     * Sets or clears only bit 7 (0x80) of flag and leaves the other bits alone; a later setFlag
     * call overwrites the whole byte, including this bit.
     */
    public GetRequestPacket setDataPointNoneTemplate(boolean flag) {
        this.flag = ByteUtil.setBit(this.flag, 7, flag);
        return this;
    }

    public GetRequestPacket setFlag(byte _flag) {
        this.flag = _flag;
        return this;
    }

    public GetRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public GetRequestPacket setMsgId(short _msg_id) {
        this.msgId = _msg_id;
        return this;
    }
}
