/*
 * Encodes the reply to a trigger add: after the base header come a timestamp, a message id and a
 * result byte, followed by a 4-byte trigger id only when the result is success. packet, parse and
 * getPayloadLength all branch on isSuccess, so ret must be set before the packet is encoded or
 * sized.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TriggerAddResponsePacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public byte ret;
    public int triggerId;

    @Override
    protected short initPacketType() {
        return 84;
    }

    @Override
    public int getPayloadLength() {
        // A success reply is 7 + 4 = 11 bytes; any failure is 7 bytes, with no trigger id.
        return 7 + (isSuccess() ? 4 : 0);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
            .putShort(msgId)
            .put(ret);
        if(isSuccess()){
            buffer.putInt(triggerId);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
        if(isSuccess()){
            triggerId = buffer.getInt();
        }
    }

    public boolean isSuccess() {
        return ret == 0;
    }

}
