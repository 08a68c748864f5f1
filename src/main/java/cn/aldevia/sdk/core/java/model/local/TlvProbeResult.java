/*
 * Models the type-103 probe result: a timestamp, a message id and a result byte, followed only
 * when ret is 0 by a flag byte and data point bytes that run to the end of the packet. isSuccess
 * gates getPayloadLength, packet and parse, so ret must be set first.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TlvProbeResult extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte ret;
    public byte flag;
    public byte[] datapoints;

    @Override
    protected short initPacketType() {
        return 103;
    }

    @Override
    public int getPayloadLength() {
        // A failure is 7 bytes; a success with 10 bytes of data points is 7 + 1 + 10 = 18.
        int payloadLen = SIZE_INT + SIZE_SHORT + SIZE_BYTE;
        if (isSuccess()) {
            payloadLen += SIZE_BYTE + ByteUtil.getBytesLength(datapoints);
        }
        return payloadLen;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(ret);
        if (isSuccess()) {
            buffer.put(flag);
            ByteUtil.putBytes(buffer, datapoints);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
        if (isSuccess()) {
            flag = buffer.get();
            // getPayloadLength runs before datapoints is read, so packetLen minus it gives the
            // size of the trailing data points.
            int remainLen = packetLen - getPayloadLength();
            datapoints = ByteUtil.getBytes(buffer, remainLen);
        }
    }

    public boolean isSuccess() {
        return ret == 0;
    }
}
