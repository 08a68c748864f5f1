/*
 * Asks for device information while stating a protocol version, using a 3-byte payload of 2-byte
 * message id then 1-byte version after the header. It reuses packet type 1, the same as
 * DeviceInfoRequestPacket, so the two differ on the wire only by the extra version byte.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 带协议版本的设备信息请求指令
 */
public class DeviceInfoWithVersionRequestPacket extends TLVHeaderNewPacket {
    public short msgId;
    public byte protocolVersion;

    @Override
    protected short initPacketType() {
        return 1;
    }

    @Override
    public int getPayloadLength() {
        return 2 + 1;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        // The message id goes first and the version second; parse reads them back in this order.
        buffer.putShort(msgId).put(protocolVersion);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
        protocolVersion = buffer.get();
    }

    public DeviceInfoWithVersionRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public DeviceInfoWithVersionRequestPacket setProtocolVersion(byte protocolVersion) {
        this.protocolVersion = protocolVersion;
        return this;
    }
}
