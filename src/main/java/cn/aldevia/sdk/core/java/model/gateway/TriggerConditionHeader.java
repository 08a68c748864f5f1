/*
 * Maps a condition type onto the frame-type byte of the parent TLV header: setConditionType writes
 * it through setFrameType, getConditionType reads packetType back, and initFrameType supplies 0 as
 * the type.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

/**
 * 触发条件帧的头：1 字节条件类型 + 2 字节长度
 */
abstract class TriggerConditionHeader<T extends TriggerConditionHeader> extends TLVFrameHeaderNewPacket<T> {

    @Override
    protected byte initFrameType() {
        return 0;
    }

    public T setConditionType(byte conditionType) {
        return setFrameType(conditionType);
    }

    public byte getConditionType() {
        return packetType;
    }
}
