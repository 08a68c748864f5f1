/*
 * Builds and reads packet type 60, the reply to a category update. It holds a timestamp, a message
 * ID and one result byte; packet and parse use the same order, and isSuccess reads the result.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 类描述：更新品类响应包
 * <p>=========================
 * 自更新应答报文（0x003C）
 * -------------------------------------------------
 * |1Byte|1Byte|4Byte|2Byte|        1Byte         |
 * -------------------------------------------------
 * |命令类型        |    自更新时间戳   |    报文msgId    |      处理    结果   |
 * ------------------------------------------------------------
 */
public class CategoryUpdateResponsePacket extends TLVHeaderNewPacket {

    public int timestamp;
    public byte ret;
    public short msgId;


    @Override
    protected short initPacketType() {
        return 60;
    }

    @Override
    public int getPayloadLength() {
        // Seven bytes: timestamp 4, msgId 2, result 1. The declared field order differs from this
        // wire order.
        return 4 + 2 + 1;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(ret);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
    }

    public boolean isSuccess() {
        // Only a result byte of 0 counts as success; any other value, negative bytes included,
        // means failure.
        return ret == 0;
    }
}
