/*
 * Models a passthrough packet that carries an opaque byte payload tagged with a message type, on
 * top of the header handled by TLVHeaderNewPacket. packet() writes the header first and then
 * msgType, msgLen and the payload, and parse() reads them back in the same order. setMsgPayload
 * keeps msgLen in step with the payload, and getPayloadLength relies on that.
 */
package cn.aldevia.sdk.core.java.model.factory;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProductionPassthrough extends TLVHeaderNewPacket{

    public short msgType;
    public short msgLen;
    public byte[] msgPayload;

    @Override
    protected short initPacketType() {
        // Packet type code written into the inherited header for this message.
        return 127;
    }

    @Override
    public int getPayloadLength() {
        // 2 bytes of msgType plus 2 bytes of msgLen, then msgLen payload bytes; a 10-byte payload
        // gives 14. msgLen is used rather than the array length, so assigning msgPayload directly
        // instead of through setMsgPayload leaves the two out of step.
        return 4 + msgLen;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(msgType)
        .putShort(msgLen);
        ByteUtil.putBytes(buffer, msgPayload);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgType = buffer.getShort();
        msgLen = buffer.getShort();
        // msgLen decides how many payload bytes are consumed, so a wrong length shifts every later
        // read.
        msgPayload = ByteUtil.getBytes(buffer, msgLen);
    }

    public ProductionPassthrough setMsgType(short msgType) {
        this.msgType = msgType;
        return this;
    }

    public ProductionPassthrough setMsgPayload(@Nullable byte[] msgPayload) {
        this.msgPayload = msgPayload;
        // The length is derived from the payload so the written length field and getPayloadLength
        // agree.
        msgLen = ByteUtil.getBytesLengthForShort(msgPayload);

        return this;
    }
}
