/*
 * Asks a device for its information with a payload of just the 2-byte message id after the header.
 * Its packet type 1 is shared with DeviceInfoWithVersionRequestPacket, which adds a protocol
 * version byte.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class DeviceInfoRequestPacket extends TLVHeaderNewPacket {

    public short msgId;

    @Override
    protected short initPacketType() {
        return 1;
    }

    @Override
    public int getPayloadLength() {
        return 2;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(msgId);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
    }

    public DeviceInfoRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }
}
