/*
 * Builds the sub-device login authorization request (packet type 35): timestamp, msgId, ticketType
 * and a count byte, followed by that many CategoryDeviceInfoFrame entries. setDeviceInfo keeps the
 * count in step with the list, so the list should be set through it rather than by assigning
 * deviceInfo directly. parse reads the count first and uses it to know how many frames to take.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 子设备登录授权
 */
public class GetSubDeviceTicketRequestPacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte ticketType;
    public byte deviceInfoCount;
    public List<CategoryDeviceInfoFrame> deviceInfo;

    @Override
    protected short initPacketType() {
        return 35;
    }

    @Override
    public int getPayloadLength() {
        // 8 fixed bytes (4 timestamp + 2 msgId + 1 ticketType + 1 count) plus the summed frame
        // lengths. For example, two 6-byte frames give 20.
        return 8 + ModelActionManager.getPacketListLength(deviceInfo);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        // The count byte goes out before the frames because parse needs it to know how many
        // follow.
        buffer.putInt(timestamp).putShort(msgId).put(ticketType).put(deviceInfoCount);
        ModelActionManager.packetModel2Buffer(buffer, deviceInfo);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ticketType = buffer.get();
        deviceInfoCount = buffer.get();
        // The count byte is converted with ByteUtil.byteToInt to give parseBuffer the number of
        // frames.
        deviceInfo = ModelActionManager.parseBuffer(CategoryDeviceInfoFrame.class, buffer, ByteUtil.byteToInt(new byte[]{deviceInfoCount}));
    }

    public GetSubDeviceTicketRequestPacket setTimestamp(int val) {
        timestamp = val;
        return this;
    }

    public GetSubDeviceTicketRequestPacket setMsgId(short val) {
        msgId = val;
        return this;
    }

    public GetSubDeviceTicketRequestPacket setTicketType(byte val) {
        ticketType = val;
        return this;
    }

    public GetSubDeviceTicketRequestPacket setDeviceInfo(@Nullable List<CategoryDeviceInfoFrame> deviceInfo) {
        this.deviceInfo = deviceInfo;
        // A null list gives a count of 0 passed through ByteUtil.intSubLastByte, and deviceInfo
        // itself stays null.
        deviceInfoCount = ByteUtil.intSubLastByte(deviceInfo != null ? deviceInfo.size() : 0);
        return this;
    }

}
