/*
 * Encodes the device handshake request (packet type 22). After the header come timestamp and
 * msgId, then the device identifier frame and the topic range frames. Sizing, writing and reading
 * of both parts go through ModelActionManager, and packet and parse keep the same order,
 * identifier before topics. Unlike the counted lists in the other gateway packets, no count is
 * written for topicRangeFrames.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.java.model.local.TopicRangeFrame;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HandshakeDeviceRequest extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;

    public DeviceIdentifier deviceIdFrame;  //设备标识id
    public List<TopicRangeFrame> topicRangeFrames;

    @Override
    protected short initPacketType() {
        return 22;
    }

    @Override
    public int getPayloadLength() {
        // 6 fixed bytes, plus the identifier frame's length, plus the summed topic frame lengths.
        return 6 + ModelActionManager.getPacketListLength(deviceIdFrame) + ModelActionManager.getPacketListLength(topicRangeFrames);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp).putShort(msgId);
        // The identifier must precede the topic list, because parse reads it first.
        ModelActionManager.packetModel2Buffer(buffer, deviceIdFrame);
        ModelActionManager.packetModel2Buffer(buffer, topicRangeFrames);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        // The single identifier is read with parseBuffer before the list, mirroring packet.
        deviceIdFrame = ModelActionManager.parseBuffer(DeviceIdentifier.class, buffer);
        // With no count on the wire, the topic list is read by parseBuffer2List, which takes no
        // count argument.
        topicRangeFrames = ModelActionManager.parseBuffer2List(TopicRangeFrame.class, buffer);
    }

    public HandshakeDeviceRequest setTopicRangeFrames(@Nullable List<TopicRangeFrame> frames) {
        topicRangeFrames = frames;
        return this;
    }

    public HandshakeDeviceRequest setDeviceIdFrame(@NotNull DeviceIdentifier deviceIdFrame) {
        this.deviceIdFrame = deviceIdFrame;
        return this;
    }

    public HandshakeDeviceRequest setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public HandshakeDeviceRequest setMsgId(short val) {
        msgId = val;
        return this;
    }

}
