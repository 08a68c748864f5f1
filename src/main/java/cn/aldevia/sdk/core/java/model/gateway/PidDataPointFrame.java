/*
 * Encodes and decodes a headerless frame holding a pid and a data-point payload, each preceded by
 * its length. The layout is a 2-byte payloadLen, a 1-byte pidLen, the pid, a 2-byte dataPointLen
 * and then the data bytes. Packet length equals payload length because no header is added. setPid
 * and setDataPointPayload set the length fields that sizing and writing depend on.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.ParseAction;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class PidDataPointFrame implements ParseAction, PacketAction {

    public short payloadLen;
    public byte pidLen;
    public byte[] pid;
    public short dataPointLen;
    public byte[] dataPointPayload;

    @Override
    public int getPayloadLength() {
        // The 3 is the payloadLen field plus the pidLen byte, and the 2 is the dataPointLen field;
        // for example, a 4-byte pid and 10 data bytes give 19.
        return pidLen + 3 + 2 + dataPointLen;
    }

    @Override
    public int getPacketLength() {
        return getPayloadLength();
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        // payloadLen counts everything after itself, so the 2 bytes of its own field are
        // subtracted: a total of 19 gives 17.
        this.payloadLen = (short) (getPayloadLength() - 2);
        buffer.putShort(payloadLen)
                .put(pidLen);
        ByteUtil.putBytes(buffer, pid);
        buffer.putShort(dataPointLen);
        ByteUtil.putBytes(buffer, dataPointPayload);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        // payloadLen is stored as read; only the two inner length fields decide how many bytes are
        // taken.
        payloadLen = buffer.getShort();
        pidLen = buffer.get();
        pid = ByteUtil.getBytes(buffer, pidLen);
        dataPointLen = buffer.getShort();
        dataPointPayload = ByteUtil.getBytes(buffer, dataPointLen);
    }

    public PidDataPointFrame setPid(byte pid[]) {
        this.pid = pid;
        // The pid must be short enough for its length to fit the one-byte field after the cast.
        this.pidLen = (byte) ByteUtil.getBytesLength(pid);
        return this;
    }

    public PidDataPointFrame setDataPointPayload(byte[] dataPointPayload) {
        this.dataPointPayload = dataPointPayload;
        this.dataPointLen = ByteUtil.getBytesLengthForShort(dataPointPayload);
        return this;
    }

}
