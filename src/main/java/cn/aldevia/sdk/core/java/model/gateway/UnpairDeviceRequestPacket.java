/*
 * Builds and reads a request to unpair one device. After the header come a timestamp, a message id
 * and a single DeviceIdentifier frame. The payload length is 6 fixed bytes plus whatever the
 * identifier frame encodes to, and packet and parse use the same order.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class UnpairDeviceRequestPacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public DeviceIdentifier deviceIdFrame;

    @Override
    protected short initPacketType() {
        return 24;
    }

    @Override
    public int getPayloadLength() {
        return 4 + 2
                + ModelActionManager.getPacketListLength(deviceIdFrame);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp);
        buffer.putShort(msgId);
        ModelActionManager.packetModel2Buffer(buffer, deviceIdFrame);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        // The identifier frame is the last item, parsed as one DeviceIdentifier from the bytes
        // after the message id.
        deviceIdFrame = ModelActionManager.parseBuffer(DeviceIdentifier.class, buffer);
    }

    /**
     * Set this before packing, because both the payload length and the packed bytes include this
     * frame.
     */
    public UnpairDeviceRequestPacket setDeviceIdFrame(@NotNull DeviceIdentifier deviceIdFrame) {
        this.deviceIdFrame = deviceIdFrame;
        return this;
    }

    public UnpairDeviceRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public UnpairDeviceRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }
}
