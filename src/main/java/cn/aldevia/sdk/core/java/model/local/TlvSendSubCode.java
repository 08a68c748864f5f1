/*
 * Builds the type-5 sub-code message, whose body after msgId is an encrypted blob. The setters
 * collect a verification text, a sub code, a PIN code and an optional expiry. The first
 * getPayloadLength call assembles these, encrypts them with a key derived from the MD5 digest of
 * the PIN code, and caches the result in payload. packet writes only that cached payload, so
 * getPayloadLength must run before packet, and setter calls made after the payload is built do not
 * change it. parse keeps the received payload as it is, without decrypting it.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.encrypt.AesCipher;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import org.jetbrains.annotations.NotNull;

public class TlvSendSubCode extends TLVHeaderNewPacket {
    public short msgId;
    public byte verifiedTextLen;
    public byte[] verifiedText;
    public byte flag;
    public byte subCodeLen;
    public byte[] subCode;
    public byte[] pinCode;
    public short expiredTime;
    public byte[] payload;
    @Override
    protected short initPacketType() {
        return 5;
    }

    @Override
    public int getPayloadLength() {
        // Computing the length also builds the encrypted payload, so this call has a side effect
        // on payload.
        encryptPayload();
        return SIZE_SHORT + ByteUtil.getBytesLength(payload);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(msgId);
        ByteUtil.putBytes(buffer, payload);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
        payload = ByteUtil.getBytes(buffer);
    }

    public TlvSendSubCode setMsgId(short msgId) {
        this.msgId = msgId;
        // The message id doubles as the verification text, so setMsgId replaces anything set
        // earlier through setVerifiedText.
        setVerifiedText(ByteUtil.shortToByte(this.msgId));
        return this;
    }

    public TlvSendSubCode setVerifiedText(@NotNull byte[] verifiedText) {
        this.verifiedText = verifiedText;
        // The length is kept in a single byte, because the plain layout reserves one byte for it.
        this.verifiedTextLen = (byte) ByteUtil.getBytesLength(verifiedText);
        return this;
    }

    public TlvSendSubCode setSubCode(@NotNull byte[] subCode) {
        this.subCode = subCode;
        this.subCodeLen = (byte) ByteUtil.getBytesLength(subCode);
        return this;
    }

    public TlvSendSubCode setExpiredTime(short expiredTime) {
        // Bit 0 of flag marks an expiry, which adds a 2-byte field to the plain data.
        this.flag = ByteUtil.setBit(this.flag, 0, true);
        this.expiredTime = expiredTime;
        return this;
    }

    public TlvSendSubCode setPinCode(@NotNull byte[] pinCode) {
        this.pinCode = pinCode;
        return this;
    }

    /**
     * 首次调用时用 pinCode 的 MD5 加密组装好的子码数据作为 payload
     */
    private void encryptPayload() {
        try {
            if (payload == null) {
                // Plain layout: a length byte, the verification text, the flag, a sub-code length
                // byte, the sub code, and an optional expiry short; for example, 2 text bytes, 6
                // sub-code bytes and an expiry give 2 + 1 + 1 + 1 + 6 + 2 = 13.
                int payloadLen = verifiedTextLen + SIZE_BYTE + SIZE_BYTE + SIZE_BYTE + subCodeLen;
                if (hasExpiredTime()) payloadLen += SIZE_SHORT;
                ByteBuffer buffer = ByteBuffer.allocate(payloadLen);
                buffer.put(verifiedTextLen)
                        .put(verifiedText)
                        .put(flag)
                        .put(subCodeLen)
                        .put(subCode);
                if (hasExpiredTime()) {
                    buffer.putShort(expiredTime);
                }
                payload = AesCipher.encrypt(buffer.array(), ByteUtil.digestMD5(pinCode));
            }
        } catch (GeneralSecurityException e) {
            // The checked exception is wrapped so that getPayloadLength, which declares none, can
            // still report a failed encryption.
            throw new RuntimeException(e);
        }
    }

    public boolean hasExpiredTime() {
        return (flag & 0x01) > 0;
    }
}
