/*
 * Models the type-3 device connect report, a fixed 6-byte payload of message id, protocol version,
 * connected port and gateway id, written and read in the same order.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 设备连接上报
 */
public class TlvDeviceConnect extends TLVHeaderNewPacket{
    public short msgId;
    public byte protocolVersion;
    public short connectedPort;
    public byte gatewayId;

    @Override
    protected short initPacketType() {
        return 3;
    }

    @Override
    public int getPayloadLength() {
        return SIZE_SHORT + SIZE_BYTE + SIZE_SHORT + SIZE_BYTE;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(msgId).put(protocolVersion).putShort(connectedPort).put(gatewayId);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
        protocolVersion = buffer.get();
        connectedPort = buffer.getShort();
        gatewayId = buffer.get();
    }
}
