/*
 * Packs and parses the type-7 sub-code state notice. After the parent header come a 2-byte message
 * id, a 1-byte state, a 1-byte mac length and then the mac bytes.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 设备子码状态通知（UDP 类型 7）：消息 id、状态和设备 mac
 */
public class TlvSubCodeState extends TLVHeaderNewPacket {
    public short msgId;
    public byte state;
    public byte macLen;
    public byte[] mac;

    @Override
    protected short initPacketType() {
        return 7;
    }

    @Override
    public int getPayloadLength() {
        return SIZE_SHORT + SIZE_BYTE + SIZE_BYTE + ByteUtil.getBytesLength(mac);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        // The length byte written here comes from the mac array, not from the macLen field.
        buffer.putShort(msgId).put(state).put((byte) ByteUtil.getBytesLength(mac));
        ByteUtil.putBytes(buffer, mac);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
        state = buffer.get();
        macLen = ByteUtil.getByteIfBufferExist(buffer);
        // A declared length longer than the remaining bytes reads only what remains, so macLen may
        // differ from mac.length.
        mac = ByteUtil.getBytes(buffer, Math.min(ByteUtil.unbyteToInt(macLen), buffer.remaining()));
    }
}
