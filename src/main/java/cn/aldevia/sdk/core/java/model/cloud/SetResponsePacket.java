/*
 * TLV packet of type 0x8 answering a set request with a message id and a result code.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * Description: 设置网络数据点消息应答数据包
 * <p>
 * type(2) len(2) msg_id(2) ret(1)
 */

public class SetResponsePacket extends TLVHeaderNewPacket {
    /**
     * Codes for ret; only RET_CODE_SUCCESS is checked in this class.
     */
    public static final int RET_CODE_SUCCESS = 0;
    public static final int RET_CODE_FAIL = 1;
    public static final int RET_CODE_UNAUTH = 2;

    public short msgId;
    public byte ret;

    @Override
    protected short initPacketType() {
        return 0x8;
    }

    @Override
    public int getPayloadLength() {
        // msgId 2 + ret 1.
        return 3;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(msgId)
                .put(ret);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
        ret = buffer.get();
    }

    /**
     * 应答结果是否成功
     */
    public boolean isSuccess() {
        // Masking with 0xff reads ret as 0 to 255 before the comparison with RET_CODE_SUCCESS.
        return (ret & 0xff) == RET_CODE_SUCCESS;
    }
}
