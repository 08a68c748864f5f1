/*
 * Encodes a trigger condition holding a from and a to int after the shared condition header.
 * packet and parse walk the two values in the same order, so they stay interchangeable.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TriggerDelayRangeCondition extends TriggerConditionHeader<TriggerDelayRangeCondition> {
    public int from;
    public int to;

    // getter
    @Override
    public int getPayloadLength() {
        // Two four-byte ints give 8, matching packet.
        return 8;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(from).putInt(to);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        from = buffer.getInt();
        to = buffer.getInt();
    }

    // setter
    public TriggerDelayRangeCondition setTo(int to) {
        this.to = to;
        return this;
    }

    public TriggerDelayRangeCondition setFrom(int from) {
        this.from = from;
        return this;
    }
}
