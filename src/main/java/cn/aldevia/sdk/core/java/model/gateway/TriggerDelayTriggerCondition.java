/*
 * Encodes a trigger condition that pairs a delay with the last trigger time, both four-byte ints
 * placed after the shared condition header. Both are written and read in the order delay then
 * lastTriggerTime.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TriggerDelayTriggerCondition extends TriggerConditionHeader<TriggerDelayTriggerCondition> {
    public int delay;
    /**
     * 上次触发时间
     */
    public int lastTriggerTime;

    // getter

    @Override
    public int getPayloadLength() {
        // delay plus lastTriggerTime, 4 bytes each, gives 8.
        return 8;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(delay).putInt(lastTriggerTime);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        delay = buffer.getInt();
        lastTriggerTime = buffer.getInt();
    }

    // setter
    public TriggerDelayTriggerCondition setDelay(int delay) {
        this.delay = delay;
        return this;
    }

    public TriggerDelayTriggerCondition setLastTriggerTime(int lastTriggerTime) {
        this.lastTriggerTime = lastTriggerTime;
        return this;
    }
}
