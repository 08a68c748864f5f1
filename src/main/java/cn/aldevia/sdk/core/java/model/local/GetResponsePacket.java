/*
 * Encodes a response of packet type 0x000F whose body grows with its contents. Timestamp, message
 * id and ret always appear. When ret is 0 a flag byte follows: its bit 7 adds a u16-prefixed name,
 * and its bit 6 adds a trailing data-point payload with no length of its own. packet, parse and
 * getPayloadLength follow the same branches, so ret and flag together decide the layout.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class GetResponsePacket extends TLVHeaderNewPacket {
    public byte ret;
    public int timestamp;
    public short msgId;
    public byte flag;
    public short nameLen;       //u16
    public byte[] name;
    public byte[] payload;

    @Override
    protected short initPacketType() {
        return 0x000F;
    }

    @Override
    public int getPayloadLength() {
        // 7 counts timestamp 4, msgId 2 and ret 1; success with a 5-byte name and a 12-byte
        // payload totals 7 + 1 + 2 + 5 + 12 = 27.
        int length = 7;
        if (isSuccess()) {
            length += 1;
            if (hasName()) {
                length += 2 + nameLen;
            }
            if (hasDataPoint()) {
                length += ByteUtil.getBytesLength(payload);
            }
        }
        return length;
    }

    @Override
    public void packet(@NotNull ByteBuffer byteBuffer) {
        super.packet(byteBuffer);

        byteBuffer.putInt(timestamp)
                .putShort(msgId)
                .put(ret);

        //如果不成功，直接返回
        if (!isSuccess()) {
            return;
        }
        byteBuffer.put(flag);
        if (hasName()) {
            byteBuffer.putShort(nameLen);
            ByteUtil.putBytes(byteBuffer, name);
        }
        if (hasDataPoint()) {
            ByteUtil.putBytes(byteBuffer, payload);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer byteBuffer) {
        super.parse(byteBuffer);

        timestamp = byteBuffer.getInt();
        msgId = byteBuffer.getShort();
        ret = byteBuffer.get();
        //如果不成功，直接返回
        if (!isSuccess()) {
            return;
        }
        flag = byteBuffer.get();
        if (hasName()) {
            nameLen = byteBuffer.getShort();
            name = ByteUtil.getBytes(byteBuffer, nameLen);
        }
        if (hasDataPoint()) {
            // The payload takes the rest of the declared packetLen beyond the fields that
            // getPayloadLength counts, and getPayloadLength is evaluated here before payload is
            // assigned.
            payload = ByteUtil.getBytes(byteBuffer, packetLen - getPayloadLength());
        }
    }

    public boolean isSuccess() {
        return ret == 0;
    }

    public boolean hasDataPoint() {
        // Shift binds tighter than &, so this tests the mask 0x40, while hasName below tests 0x80.
        return (flag & 0x01 << 6) != 0;
    }

    private boolean hasName() {
        return (flag & 0x01 << 7) != 0;
    }
}
