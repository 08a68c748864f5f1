/*
 * Encodes and decodes the response to a multi-trigger update, packet type 0x62. The body starts
 * with timestamp, msgId and ret. Only when ret is 0 do a count byte and one result code per
 * modified frame follow. isSuccess gates both the sizing and the optional part.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TriggerUpdateListResponsePacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public byte ret;
    public byte retCount;   // retValue 返回值的个数
    public byte[] retCodes;   // 如果返回成功, 则针对每一帧修改触发器的返回值中的每个字节就是每一个TLV帧修改触发器时的返回值.

    @Override
    protected short initPacketType() {
        return 0x62;
    }

    @Override
    public int getPayloadLength() {
        // On success with 3 codes this is 7 + 1 + 3 = 11. The length follows retCodes rather than
        // retCount.
        return 7 + (isSuccess() ? (1 + ByteUtil.getBytesLength(retCodes)) : 0);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);

        buffer.putInt(timestamp).putShort(msgId).put(ret);
        if(isSuccess()){
            buffer.put(retCount);
            ByteUtil.putBytes(buffer, retCodes);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);

        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
        if(isSuccess()){
            retCount = buffer.get();
            // Reads retCount result bytes, one for each TLV frame in the matching update request.
            retCodes = ByteUtil.getBytes(buffer, retCount);
        }
    }

    public boolean isSuccess(){
        return ret == 0x00;
    }
}
