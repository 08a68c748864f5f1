/*
 * Builds and reads a set-attribute request. After the base header, packet writes a 4-byte
 * timestamp, a 2-byte message id, a 1-byte attribute count and then each attribute frame, and
 * parse reads them back in the same order. getPayloadLength must agree with packet so that the
 * header length matches the bytes written. setAttributes keeps the count in step with the list, so
 * the list should be set through it rather than assigned directly.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SetAttributeRequestPacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public byte attrCount;

    public List<TLVFrameNewPacket> attributes;

    @Override
    protected short initPacketType() {
        return 28;
    }

    @Override
    public int getPayloadLength() {
        // The 7 covers timestamp, message id and count; three 5-byte attribute frames give 7 + 15
        // = 22.
        return 7 + ModelActionManager.getPacketListLength(attributes);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
            .putShort(msgId)
            .put(attrCount);

        ModelActionManager.packetModel2Buffer(buffer, attributes);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);

        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        attrCount = buffer.get();

        // The count byte read just above decides how many frames are parsed, so it must come
        // before the frames on the wire.
        attributes = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer, ByteUtil.byteToInt(new byte[]{attrCount}));
    }

    public SetAttributeRequestPacket setAttributes(List<TLVFrameNewPacket> attributes) {
        this.attributes = attributes;
        // A null list is encoded as a count of 0 with no frames after it.
        this.attrCount = ByteUtil.intSubLastByte(attributes == null ? 0 :  attributes.size());
        return this;
    }

    public SetAttributeRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public SetAttributeRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }
}
