/*
 * Models the type-11 sync packet: a timestamp and a data flag byte, followed by parts the flag
 * switches on. Bit 7 adds a length-prefixed name, bit 3 adds an 8-byte server time, and bit 6 adds
 * a data point value that fills the rest of the packet. Bit 4 is only reported by hasUnpushFlag.
 * The same has* checks gate getPayloadLength, packet and parse, so dataFlag must be set before any
 * of them run.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class SyncPacket extends TLVHeaderNewPacket {
    public int timestamp;
    public byte dataFlag;
    public short nameLen;
    public byte[] name;
    public byte[] payload;
    public long serverTime;
    @Override
    protected short initPacketType() {
        return 11;
    }

    /**
     * DataFlag         1byte
     * DataPoint-Name   2 byte length + n byte value
     * ServerTime       8 byte long
     * DataPoint-Value  n byte
     */
    @Override
    public int getPayloadLength() {
        int packetLen = SIZE_INT + SIZE_BYTE;
        if (hasName()) {
            packetLen += SIZE_SHORT + nameLen;
        }
        // Example: dataFlag 0xC8 sets bits 7, 6 and 3, giving 4 + 1 + 2 + nameLen + 8 + the
        // payload length.
        if (hasServerTime()) packetLen += SIZE_LONG;
        if (hasDataPoint()) packetLen += ByteUtil.getBytesLength(payload);
        return packetLen;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer
                .putInt(timestamp)
                .put(dataFlag);
        if (hasName()) {
            buffer.putShort(nameLen);
            ByteUtil.putBytes(buffer, name);
        }
        if (hasServerTime()) {
            buffer.putLong(serverTime);
        }
        if (hasDataPoint()) {
            ByteUtil.putBytes(buffer, payload);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        dataFlag = buffer.get();
        if (hasName()) {
            nameLen = buffer.getShort();
            name = ByteUtil.getBytes(buffer, nameLen);
        }
        if (hasServerTime()) {
            serverTime = buffer.getLong();
        }
        if (hasDataPoint()) {
            // payload is not read yet at this point, so the difference from packetLen is the size
            // of the trailing value.
            int payloadLen = packetLen - getPayloadLength();
            payload = ByteUtil.getBytes(buffer, payloadLen);
        }
    }

    public boolean hasDataPoint() {
        return (dataFlag >> 6 & 0x1) == 1;
    }

    public boolean hasName() {
        // The shift binds tighter than &, and masking with 1 makes the sign extension of a
        // negative byte harmless: 0x80 as a byte is -128, -128 >> 7 is -1, and -1 & 1 is 1.
        return (dataFlag >> 7 & 0x1) == 1;
    }

    public boolean hasUnpushFlag() {
        return (dataFlag >> 4 & 0x1) == 1;
    }

    public boolean hasServerTime() {
        return (dataFlag >> 3 & 0x1) == 1;
    }
}
