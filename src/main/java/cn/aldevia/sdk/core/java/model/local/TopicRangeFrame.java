/*
 * Reads and writes one 3-byte session topic range entry: a 1-byte range number followed by the
 * 2-byte topic id that starts the range. It has no header of its own, so the packet length equals
 * the payload length, and fields travel in the order packet writes them.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.ParseAction;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 会话主题段：段号（1 字节）和该段第一个主题的 topic id（2 字节）
 */
public class TopicRangeFrame implements PacketAction, ParseAction {
    public byte rangeType;
    public short initTopicId;

    public TopicRangeFrame() {
    }

    public TopicRangeFrame(byte rangeType, short initTopicId) {
        this.rangeType = rangeType;
        this.initTopicId = initTopicId;
    }

    @Override
    public int getPayloadLength() {
        return SIZE_BYTE + SIZE_SHORT;
    }

    @Override
    public int getPacketLength() {
        // No header is added, so an entry always takes exactly 3 bytes in a larger frame.
        return getPayloadLength();
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        buffer.put(rangeType).putShort(initTopicId);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        // Needs 3 bytes remaining; the fields are read in the same order packet writes them.
        rangeType = buffer.get();
        initTopicId = buffer.getShort();
    }

    /**
     * The setters return this so that a frame can be built in one chained expression.
     */
    public TopicRangeFrame setRangeType(byte rangeType) {
        this.rangeType = rangeType;
        return this;
    }

    public TopicRangeFrame setInitTopicId(short initTopicId) {
        this.initTopicId = initTopicId;
        return this;
    }
}
