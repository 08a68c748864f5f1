/*
 * Encodes a trigger condition holding one four-byte delay after the shared condition header. parse
 * reads it back in the same order.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TriggerDelayCondition extends TriggerConditionHeader<TriggerDelayCondition> {
    public int delay;

    // getter
    @Override
    public int getPayloadLength() {
        // Four bytes for the single delay int written by packet.
        return 4;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(delay);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        delay = buffer.getInt();
    }

    // setter
    public TriggerDelayCondition setDelay(int delay) {
        this.delay = delay;
        return this;
    }
}
