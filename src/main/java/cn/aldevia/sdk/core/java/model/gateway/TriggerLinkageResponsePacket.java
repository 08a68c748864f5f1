/*
 * Encodes and decodes the gateway's response to a linkage trigger request, packet type 0x5e. The
 * body is a 4-byte timestamp, a 2-byte msgId and a 1-byte ret. Only when ret is 0 do a one-byte
 * count and that many 4-byte trigger ids follow. isSuccess gates both the length and the body, so
 * ret must be set before packing or sizing.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TriggerLinkageResponsePacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public byte ret;

    /** 当ret为0成功时, 才有以下两个属性 */
    public byte triggerCount;
    public int[] triggerIds;

    @Override
    protected short initPacketType() {
        return 0x5e;
    }

    @Override
    public int getPayloadLength() {
        // 7 is timestamp 4 + msgId 2 + ret 1. On success with 2 ids this gives 7 + 1 + 2*4 = 16.
        return 7 + (isSuccess() ? (1 + ByteUtil.byteToInt(new byte[]{triggerCount}) * 4) : 0);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);

        buffer.putInt(timestamp).putShort(msgId).put(ret);
        if(isSuccess()){
            buffer.put(triggerCount);
            ByteUtil.putIntArray(buffer, triggerIds);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);

        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
        // ret is read before the optional part, so a failure response ends after 7 body bytes.
        if(isSuccess()){
            triggerCount = buffer.get();
            triggerIds = ByteUtil.getIntArrayIfBufferExist(buffer, ByteUtil.byteToInt(new byte[]{triggerCount}));
        }
    }

    public boolean isSuccess(){
        return ret == 0x00;
    }
}
