/*
 * Serializes a repeat condition for a trigger. After the condition header it writes a one-byte
 * repeat type and a 4-byte repeat value, always 5 bytes, in the same order for packet and parse.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TriggerRepeatCondition extends TriggerConditionHeader<TriggerRepeatCondition> {

    public byte repeatType;
    public int repeatValue;

    @Override
    public int getPayloadLength() {
        // 1 byte for repeatType plus 4 bytes for repeatValue.
        return 5;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.put(repeatType).putInt(repeatValue);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        repeatType = buffer.get();
        repeatValue = buffer.getInt();
    }

    public TriggerRepeatCondition setRepeatType(byte repeatType) {
        this.repeatType = repeatType;
        return this;
    }

    public TriggerRepeatCondition setRepeatValue(int repeatValue) {
        this.repeatValue = repeatValue;
        return this;
    }
}
