/*
 * Builds and reads a pairing request made of the superclass header, a 4-byte timestamp, a 2-byte
 * msgId and then a DeviceIdentifier frame. ModelActionManager sizes, writes and reads that frame.
 * The chained setters fill the fields before packet is called, and parse replaces deviceIdFrame
 * with the instance ModelActionManager returns.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class PairDeviceRequestPacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public DeviceIdentifier deviceIdFrame;

    @Override
    protected short initPacketType() {
        return 0x14;
    }

    @Override
    public int getPayloadLength() {
        // The 6 fixed bytes are added to whatever length ModelActionManager reports for the
        // identifier frame.
        return 4 + 2 +
                ModelActionManager.getPacketListLength(deviceIdFrame);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId);
        // The frame is written last, in the same order parse reads it back.
        ModelActionManager.packetModel2Buffer(buffer, deviceIdFrame);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        this.deviceIdFrame = ModelActionManager.parseBuffer(DeviceIdentifier.class, buffer);
    }

    public PairDeviceRequestPacket setDeviceIdFrame(DeviceIdentifier deviceIdFrame) {
        this.deviceIdFrame = deviceIdFrame;
        return this;
    }

    public PairDeviceRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public PairDeviceRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }
}
