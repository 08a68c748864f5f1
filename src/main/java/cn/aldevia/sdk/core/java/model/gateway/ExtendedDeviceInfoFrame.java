/*
 * Builds and reads TLV frame type 4, which carries a device ID, a device type and a
 * length-prefixed client ID. DeviceGatewayInfoResponsePacket uses this class for its type-4 frame.
 * The superclass handles the frame header before the payload in both packet and parse.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 类描述：扩展设备信息
 * <p>=========================
 * 单品扩展信息TLV
 * 1Byte         4Byte             1Byte              1Byte             Variable
 * -----------------------------------------------------------------------------
 * |   T | Length = 6+L |  设备ID            |单品类型              | 客户端ID长度（L）|  客户端ID……|
 * -----------------------------------------------------------------------------
 */
public class ExtendedDeviceInfoFrame extends TLVFrameHeaderNewPacket {
    /**
     * Values for deviceType; they are declared as ints, while deviceType is a byte.
     */
    public static final int DEVICE_TYPE_SINGLE_UNIT = 0;
    public static final int DEVICE_TYPE_GATEWAY = 1;
    public static final int DEVICE_TYPE_SUB_DEVICE = 2;
    public int deviceId;
    public byte deviceType;
    public byte clientIdLen;
    public byte[] clientId;

    @Override
    protected byte initFrameType() {
        return 4;
    }

    @Override
    public int getPayloadLength() {
        // Matches the 6+L length in the layout above; a 10-byte client ID gives 16.
        return 4 + 1 + 1 + clientIdLen;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(deviceId)
                .put(deviceType)
                .put(clientIdLen);
        // No setter derives clientIdLen, so callers must set it to the length of clientId
        // themselves; otherwise the declared length and the written bytes disagree.
        ByteUtil.putBytes(buffer, clientId);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        deviceId = buffer.getInt();
        deviceType = buffer.get();
        clientIdLen = buffer.get();
        clientId = ByteUtil.getBytes(buffer, clientIdLen);
    }
}
