/*
 * Models a frame holding a one-byte count followed by that many DeviceIdentifier entries, after
 * the frame header handled by TLVFrameHeaderNewPacket. setCategoryDevices keeps the count matched
 * to the list; parse() reads the count and then that many identifiers through ModelActionManager.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CategoryDeviceInfoListFrame extends TLVFrameHeaderNewPacket{

    /**
     * One-byte device count written ahead of the identifiers.
     */
    public byte devicesCount;
    public List<DeviceIdentifier> devices;

    @Override
    protected byte initFrameType() {
        return 1;
    }

    @Override
    public int getPayloadLength() {
        // 1 byte for devicesCount plus the combined length of the identifiers.
        return 1
                + ModelActionManager.getPacketListLength(devices);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.put(devicesCount);
        ModelActionManager.packetModel2Buffer(buffer,devices);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);

        devicesCount = buffer.get();
        // The count byte is passed through ByteUtil.byteToInt to get the number of identifiers to
        // read.
        devices = ModelActionManager.parseBuffer(DeviceIdentifier.class, buffer, ByteUtil.byteToInt(new byte[]{devicesCount}));
    }

    public CategoryDeviceInfoListFrame setCategoryDevices(List<DeviceIdentifier> devices) {
        this.devices = devices;
        // A null list is written with a count of 0; the count is taken from the list size.
        devicesCount = ByteUtil.intSubLastByte(devices == null ? 0 : devices.size());

        return this;
    }
}
