/*
 * Serializes a trigger condition whose only payload is one four-byte int, written after the header
 * from TriggerConditionHeader and read back in the same order.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TriggerDateCondition extends TriggerConditionHeader<TriggerDateCondition> {
    public int when;

    @Override
    public int getPayloadLength() {
        // Four bytes, matching the single putInt in packet.
        return 4;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(when);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        when = buffer.getInt();
    }

    // setter
    public TriggerDateCondition setWhen(int when) {
        this.when = when;
        return this;
    }
}
