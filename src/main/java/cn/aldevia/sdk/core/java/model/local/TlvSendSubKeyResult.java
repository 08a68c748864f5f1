/*
 * Packs and parses the type-6 reply. After the parent header come a 2-byte message id, a 1-byte
 * result code, a 1-byte mac length and then the mac bytes.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 设备收到子密钥后的应答（UDP 类型 6）：消息 id、结果码和设备 mac
 */
public class TlvSendSubKeyResult extends TLVHeaderNewPacket {
    public short msgId;
    public byte ret;
    public byte macLen;
    public byte[] mac;

    @Override
    protected short initPacketType() {
        return 6;
    }

    @Override
    public int getPayloadLength() {
        return SIZE_SHORT + SIZE_BYTE + SIZE_BYTE + ByteUtil.getBytesLength(mac);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        // The length byte written here is taken from the mac array itself, not from the macLen
        // field.
        buffer.putShort(msgId).put(ret).put((byte) ByteUtil.getBytesLength(mac));
        ByteUtil.putBytes(buffer, mac);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
        ret = buffer.get();
        macLen = ByteUtil.getByteIfBufferExist(buffer);
        // The mac is cut to what is left in the buffer, so a declared length of 8 with 6 bytes
        // remaining reads 6 bytes.
        mac = ByteUtil.getBytes(buffer, Math.min(ByteUtil.unbyteToInt(macLen), buffer.remaining()));
    }

    public boolean isSuccess() {
        // Only result code 0 counts as success.
        return ret == 0;
    }
}
