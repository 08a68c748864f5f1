/*
 * Encodes the pairing-handshake reply of packet type 0x0004. The message id and result byte always
 * appear. When ret is 0 they are followed by an 8-byte session id without a prefix and by three
 * u16-prefixed blocks: device public key, original verification text and encrypted verification
 * text. parse fills the length fields from the wire, and getPayloadLength reads them, so a caller
 * that packs must set each length to match its array.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class PairingHandshakeResponsePacket extends TLVHeaderNewPacket {

    public short msgId;
    public byte ret;
    /**
     * Fixed at 8 bytes: parse reads exactly 8, getPayloadLength counts 8, and no length is sent.
     */
    public byte[] pairingSessionId; //[u8;8]
    public short devPairingHandshakePubKeyLen;
    public byte[] devPairingHandshakePubKey;
    public short originalVerifiedTextLen;
    public byte[] originalVerifiedText;
    public short encryptVerifiedTextLen;
    public byte[] encryptVerifiedText;

    @Override
    protected short initPacketType() {
        return 0x0004;
    }

    @Override
    public int getPayloadLength() {
        int length = 2 + 1;
        if (isSuccess()) {
            // A 65-byte key with 16-byte and 32-byte texts gives 3 + 8 + 67 + 18 + 34 = 130.
            length += 8 + 2 + devPairingHandshakePubKeyLen;
            length += 2 + originalVerifiedTextLen;
            length += 2 + encryptVerifiedTextLen;
        }
        return length;
    }

    @Override
    public void packet(@NotNull ByteBuffer byteBuffer) {
        super.packet(byteBuffer);

        byteBuffer.putShort(msgId)
                .put(ret);

        if (isSuccess()) {
            ByteUtil.putBytes(byteBuffer, pairingSessionId);
            byteBuffer.putShort(devPairingHandshakePubKeyLen);
            ByteUtil.putBytes(byteBuffer, devPairingHandshakePubKey);

            byteBuffer.putShort(originalVerifiedTextLen);
            ByteUtil.putBytes(byteBuffer, originalVerifiedText);

            byteBuffer.putShort(encryptVerifiedTextLen);
            ByteUtil.putBytes(byteBuffer, encryptVerifiedText);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer byteBuffer) {
        super.parse(byteBuffer);

        msgId = byteBuffer.getShort();
        ret = byteBuffer.get();

        // On a non-zero ret parsing stops after three bytes, and the later fields keep their
        // earlier values.
        if (isSuccess()) {
            pairingSessionId = ByteUtil.getBytes(byteBuffer, 8);
            devPairingHandshakePubKeyLen = byteBuffer.getShort();
            devPairingHandshakePubKey = ByteUtil.getBytes(byteBuffer, devPairingHandshakePubKeyLen);

            // The two text lengths are read through ByteUtil.getShortIfBufferExist rather than the
            // plain getShort used for the key length.
            originalVerifiedTextLen = ByteUtil.getShortIfBufferExist(byteBuffer);
            originalVerifiedText = ByteUtil.getBytes(byteBuffer, originalVerifiedTextLen);

            encryptVerifiedTextLen = ByteUtil.getShortIfBufferExist(byteBuffer);
            encryptVerifiedText = ByteUtil.getBytes(byteBuffer, encryptVerifiedTextLen);
        }
    }

    public boolean isSuccess() {
        return ret == 0;
    }
}
