/*
 * Reads and writes the device list reply (packet type 34). After the 7 fixed bytes, a reply with
 * ret 0 adds a two-byte device count and then the device entries, each handled as a
 * DeviceGatewayInfoResponsePacket through ModelActionManager. Any other ret ends the payload after
 * the result byte.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GetDeviceListResponsePacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte ret;
    public short deviceCount;
    public List<DeviceGatewayInfoResponsePacket> devices;

    @Override
    protected short initPacketType() {
        return 34;
    }

    @Override
    public int getPayloadLength() {
        int len = 7;
        if (isSuccess()) {
            // The two 1s together count the 2-byte short deviceCount. For example, three 10-byte
            // entries give 7 + 2 + 30 = 39.
            len += 1 + 1 + ModelActionManager.getPacketListLength(devices);
        }
        return len;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp).putShort(msgId).put(ret);
        if (isSuccess()) {
            // deviceCount is sent as set and is not derived from devices, so the two must agree.
            buffer.putShort(deviceCount);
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
            // The short count is converted with ByteUtil.unshortToInt to give parseBuffer the
            // number of entries to read.
            devices = ModelActionManager.parseBuffer(DeviceGatewayInfoResponsePacket.class, buffer, ByteUtil.unshortToInt(deviceCount));
        }
    }

    public boolean isSuccess() {
        return ret ==0;
    }

}
