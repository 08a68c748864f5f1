/*
 * Models one category entry: a category id, a one-byte device count and that many DeviceIdentifier
 * entries. It implements ParseAction and PacketAction directly instead of extending a header
 * class, so no header is written or read and the packet length equals the payload length.
 * CategoryDeviceFrameListFrame reads and writes these entries in sequence.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.ParseAction;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

 public class CategoryDeviceInfoListWithIDFrame implements ParseAction, PacketAction{

    public int categoryId;
    public byte devicesCount;
    public List<DeviceIdentifier> devices;

    @Override
    public int getPayloadLength() {
        // 4 bytes categoryId + 1 byte devicesCount, then the identifiers; with an empty list the
        // fixed part is 5.
        return 4 + 1
                + ModelActionManager.getPacketListLength(devices);
    }

    @Override
    public int getPacketLength() {
        // With no header, the full length is just the payload.
        return getPayloadLength();
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        // No call to a superclass packet(); the entry starts directly with the category id.
        buffer.putInt(categoryId);
        buffer.put(devicesCount);
        ModelActionManager.packetModel2Buffer(buffer,devices);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        categoryId = buffer.getInt();
        devicesCount = buffer.get();
        // The count byte, passed through ByteUtil.byteToInt, decides how many identifiers
        // parseBuffer reads.
        devices = ModelActionManager.parseBuffer(DeviceIdentifier.class, buffer, ByteUtil.byteToInt(new byte[]{devicesCount}));
    }

    public CategoryDeviceInfoListWithIDFrame setCategoryId(int categoryId) {
        this.categoryId = categoryId;

        return this;
    }

    public CategoryDeviceInfoListWithIDFrame setCategoryDevices(List<DeviceIdentifier> devices) {
        this.devices = devices;
        // A null list is written with a count of 0; the count is taken from the list size.
        devicesCount = ByteUtil.intSubLastByte(devices == null ? 0 : devices.size());

        return this;
    }
}
