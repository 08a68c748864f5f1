/*
 * Encodes and decodes a handshake reply packet. After the header that the superclass writes or
 * reads come a 4-byte timestamp, a 2-byte msgId and a 1-byte ret. Only when ret is 0x00 do an
 * 8-byte sessionId and a 16-byte sessionKey follow. getPayloadLength, packet and parse all branch
 * on isSuccess, so ret must be set before the packet is sized or written.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class HandshakeDeviceResponse extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public byte ret;
    public byte[] sessionId; //+8
    public byte[] sessionKey; //+16

    @Override
    protected short initPacketType() {
        return 0x17;
    }

    @Override
    public int getPayloadLength() {
        // Timestamp, msgId and ret take 7 bytes, and a success reply adds 24, giving 31.
        int length = 4 + 2 + 1;
        if (isSuccess()) {
            length += 8 + 16;
        }
        return length;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(ret);
        if (isSuccess()) {
            // sessionId and sessionKey must hold exactly 8 and 16 bytes, or the bytes written will
            // not match getPayloadLength.
            ByteUtil.putBytes(buffer, sessionId);
            ByteUtil.putBytes(buffer, sessionKey);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
        // On a failed reply the session fields are not read, so they keep whatever values they
        // held before parse.
        if (isSuccess()) {
            sessionId = ByteUtil.getBytes(buffer, 8);
            sessionKey = ByteUtil.getBytes(buffer, 16);
        }
    }

    public boolean isSuccess() {
        return ret == 0x00;
    }

}
