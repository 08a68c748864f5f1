/*
 * Holds one pushed event notification: its message type, raw payload bytes, the sender's kind and
 * id, and notify flags. toString prints the payload as hex.
 */
package cn.aldevia.sdk.v5.model;

import cn.aldevia.sdk.common.ByteUtil;

/**
 * 云端推送的事件通知：消息类型和负载（通常为 2 字节长度 + JSON 文本）
 */
public class EventNotify {
    /**
     * Values for fromType; nothing in this class checks fromType against them.
     */
    public static final int FROM_TYPE_SERVER = 1;
    public static final int FROM_TYPE_DEVICE = 2;
    public static final int FROM_TYPE_APP = 3;

    public int messageType;
    public byte[] payload;
    public int fromType;
    public int fromId;
    public byte notifyFlags;

    public EventNotify() {
    }

    /**
     * Leaves fromType, fromId and notifyFlags at zero, and stores the payload array itself rather
     * than a copy.
     */
    public EventNotify(int messageType, byte[] payload) {
        this.messageType = messageType;
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "EventNotify{messageType=" + messageType + ", fromType=" + fromType + ", fromId=" + fromId
                + ", payload=" + ByteUtil.bytesToHex(payload) + "}";
    }
}
