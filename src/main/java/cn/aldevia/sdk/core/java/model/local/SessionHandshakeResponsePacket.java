/*
 * Models the type-9 session handshake response. Only msgId and the result byte are always present.
 * When ret is 0 the packet also carries an 8-byte session id, a network protocol type, a
 * length-prefixed device session public key and two length-prefixed verification texts. isSuccess
 * gates getPayloadLength, packet and parse alike, so ret must be set before the length is computed
 * or the packet is written.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 会话握手响应数据帧
 */
public class SessionHandshakeResponsePacket extends TLVHeaderNewPacket {
    public short msgId;
    /**
     * 会话认证结果，0 表示成功
     */
    public byte ret;
    /**
     * 会话id，ret=0时包含当前字段
     */
    public byte[] sessionId;
    /**
     * 网络协议类型，ret=0时包含当前字段
     */
    public byte networkProtocolType;
    /**
     * 设备端会话公钥长度
     */
    public short devSessionPubKeyLen;
    /**
     * 设备端会话公钥
     */
    public byte[] devSessionPubKey;
    /**
     * 原始校验码长度，ret=0时包含当前字段
     */
    public short originalVerifiedTextLen;
    /**
     * 原始校验码，ret=0时包含当前字段
     */
    public byte[] originalVerifiedText;
    /**
     * 加密后校验码长度，ret=0时包含当前字段
     */
    public short encryptVerifiedTextLen;
    /**
     * 加密后校验码，ret=0时包含当前字段
     */
    public byte[] encryptVerifiedText;

    @Override
    protected short initPacketType() {
        return 9;
    }

    @Override
    public int getPayloadLength() {
        // A failed response is 3 bytes: the 2-byte msgId and the 1-byte ret.
        int packetLen = SIZE_SHORT + SIZE_BYTE;
        if (isSuccess()) {
            // Success adds the session id, counted as two int widths to match the 8 bytes parse
            // reads, plus three short length prefixes; for example, a 65-byte key and two 16-byte
            // texts give 2 + 1 + 8 + 1 + 2 + 65 + 2 + 16 + 2 + 16 = 115.
            packetLen = SIZE_SHORT +
                    SIZE_BYTE +
                    SIZE_INT * 2 +
                    SIZE_BYTE +
                    SIZE_SHORT +
                    devSessionPubKeyLen +
                    SIZE_SHORT +
                    originalVerifiedTextLen +
                    SIZE_SHORT +
                    encryptVerifiedTextLen;
        }
        return packetLen;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(msgId).put(ret);
        if (isSuccess()) {
            // The session id has no length prefix, so its array must be exactly 8 bytes to match
            // what parse reads back.
            ByteUtil.putBytes(buffer, sessionId);
            buffer.put(networkProtocolType)
                    .putShort(devSessionPubKeyLen);
            ByteUtil.putBytes(buffer, devSessionPubKey);
            buffer.putShort(originalVerifiedTextLen);
            ByteUtil.putBytes(buffer, originalVerifiedText);
            buffer.putShort(encryptVerifiedTextLen);
            ByteUtil.putBytes(buffer, encryptVerifiedText);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
        ret = buffer.get();
        if (isSuccess()) {
            sessionId = ByteUtil.getBytes(buffer, 8);
            networkProtocolType = buffer.get();
            devSessionPubKeyLen = buffer.getShort();
            devSessionPubKey = ByteUtil.getBytes(buffer, devSessionPubKeyLen);
            // The two verification text lengths are read through getShortIfBufferExist, while the
            // key length above uses a plain getShort.
            originalVerifiedTextLen = ByteUtil.getShortIfBufferExist(buffer);
            originalVerifiedText = ByteUtil.getBytes(buffer, originalVerifiedTextLen);
            encryptVerifiedTextLen = ByteUtil.getShortIfBufferExist(buffer);
            encryptVerifiedText = ByteUtil.getBytes(buffer, encryptVerifiedTextLen);
        }
    }

    public boolean isSuccess() {
        return ret == 0;
    }
}
