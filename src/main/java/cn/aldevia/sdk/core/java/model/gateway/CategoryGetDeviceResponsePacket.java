/*
 * Encodes and decodes the reply listing the devices of a category: a timestamp, a message id and a
 * result byte, then, only when the result is zero, a one-byte device count and the device frames.
 * packet and parse let the base class handle its part first and then walk the body fields in the
 * same order.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CategoryGetDeviceResponsePacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public byte ret;
    public byte deviceListCount;
    public List<CategoryDeviceInfoFrame> devices;

    @Override
    protected short initPacketType() {
        return 0x44;
    }

    @Override
    public int getPayloadLength() {
        // Timestamp 4, message id 2 and result 1; a successful reply adds the count byte and the
        // frames, so a failed reply is 7 bytes.
        int len = 4 + 2 + 1;
        if (isSuccess()) {
            len += ModelActionManager.getPacketListLength(devices) + 1;
        }
        return len;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(ret);
        if (isSuccess()) {
            buffer.put(deviceListCount);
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
            deviceListCount = buffer.get();
            // When no bytes follow the count, devices is left as it was, which is null on a new
            // object.
            if (buffer.hasRemaining()) {
                int size = ByteUtil.byteToInt(new byte[] {deviceListCount});
                devices = ModelActionManager.parseBuffer(CategoryDeviceInfoFrame.class, buffer, size);
            }
        }
    }

    public boolean isSuccess() {
        return ret == (byte) 0;
    }
}
