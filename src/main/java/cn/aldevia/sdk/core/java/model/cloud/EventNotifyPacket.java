/*
 * TLV packet of type 0xD carrying a notification: source type, source id, message type, a flags
 * byte and the message bytes. getSource, matchSource and isString read these fields, so they only
 * mean something after parse or after the fields are set by hand.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * Description: 下发通知消息请求消息
 */

public class EventNotifyPacket extends TLVHeaderNewPacket {
    /**
     * The FROM_TYPE values are what matchSource compares fromType against.
     */
    public static final int FROM_TYPE_FROM_SERVER = 1;
    public static final int FROM_TYPE_FROM_DEVICE = 2;
    public static final int FROM_TYPE_FROM_APP = 3;
    public static final int DATA_TYPE_BINARY = 0;
    public static final int DATA_TYPE_STRING = 1;

    public byte fromType;
    public int fromId;
    public short msgType;
    public byte notifyFlags;
    public byte[] payload;

    public int getSource() {
        return fromType;
    }

    public boolean isString() {
        // Tests the top flag bit: 0x80 shifts to 1 and gives true, 0x7F gives 0 and false; the
        // 0xFF mask keeps sign extension out of the shift.
        return ((notifyFlags & 0xFF) >>> 7) == 1;
    }

    public boolean matchSource(int source) {
        return fromType == source;
    }

    @Override
    protected short initPacketType() {
        return 0xD;
    }

    @Override
    public int getPayloadLength() {
        // 8 = fromType 1 + fromId 4 + msgType 2 + notifyFlags 1.
        return ByteUtil.getBytesLength(payload) + 8;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.put(fromType)
                .putInt(fromId)
                .putShort(msgType)
                .put(notifyFlags);
        ByteUtil.putBytes(buffer, payload);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        fromType = buffer.get();
        fromId = buffer.getInt();
        msgType = buffer.getShort();
        notifyFlags = buffer.get();
        // The message size is packetLen minus getPayloadLength(), which takes off the 8 fixed
        // bytes already read together with the current payload length.
        payload = ByteUtil.getBytes(buffer, packetLen - getPayloadLength());
    }

    @Override
    public String toString() {
        return "EventNotifyPacket{" +
                "fromType=" + fromType +
                ", fromId=" + fromId +
                ", msgType=" + msgType +
                ", notifyFlags=" + notifyFlags +
                ", payload=" + ByteUtil.bytesToHex(payload) +
                '}';
    }
}
