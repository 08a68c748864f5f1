/*
 * Wraps a condition whose type is not recognized. It has no body of its own, so packing and
 * parsing touch only the condition header fields.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 无法识别类型的条件的包装类
 */
public class TriggerUnknownCondition extends TriggerConditionHeader<TriggerUnknownCondition> {
    @Override
    public int getPayloadLength() {
        // A zero body length means only the header bytes are counted.
        return 0;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
    }

}
