/*
 * Encodes and decodes a device search reply: header, 4-byte timestamp, 2-byte msgId, 1-byte ret.
 * Only when ret is 0x00 do a 2-byte deviceCount and that many DeviceGatewayInfoResponsePacket
 * entries follow. deviceCount and devices are separate fields, so a sender must set the count to
 * the list size for a reader to take the right number of entries.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 搜索设备结果
 */
public class SearchDeviceResponsePacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public byte ret;
    public short deviceCount;
    public List<DeviceGatewayInfoResponsePacket> devices;

    @Override
    protected short initPacketType() {
        return 0x13;
    }

    @Override
    public int getPayloadLength() {
        int payloadLength = 4 + 2 + 1;
        if (isSuccess()) {
            // Two bytes are added for deviceCount, followed by the summed length of all entries.
            payloadLength += 2;
            payloadLength += ModelActionManager.getPacketListLength(devices);
        }

        return payloadLength;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(ret);
        if (isSuccess()) {
            buffer.putShort(deviceCount);
            // The list is written as it stands; deviceCount is not derived from it here.
            ModelActionManager.packetModel2Buffer(buffer, devices);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);

        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
        if (isSuccess()) {
            deviceCount = buffer.getShort();
            // deviceCount, converted with ByteUtil.unshortToInt, fixes how many entries are
            // parsed; on a failure reply devices keeps its previous value.
            devices = ModelActionManager.parseBuffer(DeviceGatewayInfoResponsePacket.class, buffer, ByteUtil.unshortToInt(deviceCount));
        }
    }

    public boolean isSuccess() {
        return ret == 0x00;
    }

}
