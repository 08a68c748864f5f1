/*
 * TLV packet of type 0x9 holding a 2-byte message id and a flags byte; the setters return this so
 * calls can be chained.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * Description: 查询网关数据点消息请求数据包
 */

public class GetRequestPacket extends TLVHeaderNewPacket {
    public short msgId;
    public byte flag;


    @Override
    protected short initPacketType() {
        return 0x9;
    }

    @Override
    public int getPayloadLength() {
        // 2-byte msgId plus 1-byte flag.
        return 3;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        // msgId then flag, the same order parse reads them.
        buffer.putShort(msgId)
                .put(flag);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
        flag = buffer.get();
    }

    public GetRequestPacket setFlag(byte flag) {
        this.flag = flag;
        return this;
    }

    public GetRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public GetRequestPacket setDataPointNoneTemplate(boolean val) {
        // Sets or clears bit index 7 of flag through ByteUtil.setBit; packet writes the result.
        flag = ByteUtil.setBit(flag, 7, val);
        return this;
    }
}
