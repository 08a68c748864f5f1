/*
 * TLV packet of type 0xA answering a get request. A failure carries only msgId and ret. A success
 * adds a flags byte, and its top two bits say whether a length-prefixed name and data-point bytes
 * follow. Sizing, packing and parsing all branch on isSuccess, hasName and hasDataPoint, so ret
 * and flag must be set before the rest.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * Description: 查询网关数据点消息应答数据包
 */

public class GetResponsePacket extends TLVHeaderNewPacket {
    public short msgId;
    public byte ret;

    public byte flag;

    public short nameLen;
    public byte[] name;

    public byte[] payload;

    @Override
    protected short initPacketType() {
        return 0xA;
    }

    @Override
    public int getPayloadLength() {
        // A success starts at 4 (msgId 2, ret 1, flag 1); with flag 0xC0, a 3-byte name and 6 data
        // bytes it is 4 + 5 + 6 = 15. Any nonzero ret gives 3.
        int len = 4;

        if (isSuccess()) {
            if (hasName()) {
                len += 2 + nameLen;
            }

            if (hasDataPoint()) {
                len += ByteUtil.getBytesLength(payload);
            }
        } else {
            len = 3;
        }

        return len;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(msgId)
                .put(ret);
        if (isSuccess()) {
            buffer.put(flag);

            if (hasName()) {
                buffer.putShort(nameLen);
                ByteUtil.putBytes(buffer, name);
            }

            ByteUtil.putBytes(buffer, payload);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
        ret = buffer.get();

        if (isSuccess()) {
            flag = buffer.get();

            if (hasName()) {
                nameLen = buffer.getShort();
                name = ByteUtil.getBytes(buffer, nameLen);
            }

            if (hasDataPoint()) {
                payload = ByteUtil.getBytes(buffer, packetLen - getPayloadLength());
            }
        }
    }

    public boolean isSuccess() {
        return ret == 0;
    }

    public boolean hasDataPoint() {
        return (flag & (1 << 6)) != 0;
    }

    public boolean hasName() {
        return (flag & (1 << 7)) != 0;
    }
}
