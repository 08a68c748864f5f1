/*
 * TLV packet of type 0x22 whose value is a state type, a 2-byte payload length and the payload
 * bytes.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class DeviceStatePacket extends TLVHeaderNewPacket {
    public short stateType;
    public short payloadLen;
    public byte[] payload;

    @Override
    protected short initPacketType() {
        return 0x22;
    }

    @Override
    public int getPayloadLength() {
        // The 4 covers stateType and payloadLen; the size follows payloadLen, not the array, so
        // payloadLen must equal the payload size when packing.
        return payloadLen + 4;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(stateType)
                .putShort(payloadLen);
        ByteUtil.putBytes(buffer, payload);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        stateType = buffer.getShort();
        payloadLen = buffer.getShort();
        // The inner payloadLen, not the outer packetLen, sets how many bytes are read.
        payload = ByteUtil.getBytes(buffer, payloadLen);
    }

    @Override
    public String toString() {
        return "{" +
                "\"stateType\":" + stateType +
                ",\"payloadLen\":" + payloadLen +
                ",\"payload\":\"" + ByteUtil.bytesToHex(payload) + "\"" +
                '}';
    }
}
