/*
 * Maps an action type onto the frame-type byte of the parent TLV header: setActionType writes it
 * through setFrameType, getActionType reads packetType back, and initFrameType supplies 0 as the
 * type.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

/**
 * 触发动作帧的头：1 字节动作类型 + 2 字节长度
 */
abstract class TriggerActionHeader<T extends TriggerActionHeader> extends TLVFrameHeaderNewPacket<T> {

    @Override
    protected byte initFrameType() {
        return 0;
    }

    public T setActionType(byte actionType) {
        return setFrameType(actionType);
    }

    public byte getActionType() {
        return packetType;
    }
}
