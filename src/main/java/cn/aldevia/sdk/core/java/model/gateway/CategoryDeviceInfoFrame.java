/*
 * Models a frame that wraps a single DeviceIdentifier after the frame header handled by
 * TLVFrameHeaderNewPacket. Writing and reading the identifier go through ModelActionManager, and
 * the frame's payload length is whatever the wrapped identifier reports as its full packet length.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class CategoryDeviceInfoFrame extends TLVFrameHeaderNewPacket{
    /**
     * May be null, in which case the payload length is reported as 0.
     */
    public DeviceIdentifier deviceIdFrame;

    @Override
    protected byte initFrameType() {
        return 1;
    }

    @Override
    public int getPayloadLength() {
        // The identifier's full packet length, header included, is used because it is embedded
        // whole in this frame.
        return deviceIdFrame != null ? deviceIdFrame.getPacketLength() : 0;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        ModelActionManager.packetModel2Buffer(buffer, deviceIdFrame);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);

        // The identifier is read from the bytes right after this frame's header.
        deviceIdFrame = ModelActionManager.parseBuffer(DeviceIdentifier.class, buffer);
    }

    public CategoryDeviceInfoFrame setDeviceIdFrame(DeviceIdentifier deviceIdFrame) {
        this.deviceIdFrame = deviceIdFrame;

        return this;
    }
}
