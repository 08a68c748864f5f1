/*
 * Encodes the pairing reply of packet type 0x0006. The message id and result byte always appear.
 * Only when ret equals RESULT_CODE_NORMAL (0) do the device type, firmware version, pairing id and
 * a u16-prefixed signature follow. packet, parse and getPayloadLength share that test, so any
 * other result, such as RESULT_CODE_REACH_LIMIT, gives a 3-byte body.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class PairingResponsePacket extends TLVHeaderNewPacket {
    public static final int RESULT_CODE_NORMAL = 0;
    public static final int RESULT_CODE_REACH_LIMIT = 1;
    public short msgId;
    public byte ret;
    public byte deviceType;
    public short firmwareVersion;
    public short pairingId;              //u16
    public short pairingSignatureLen;    //u16
    public byte[] pairingSignature;

    @Override
    protected short initPacketType() {
        return 0x0006;
    }

    @Override
    public int getPayloadLength() {
        int length = 2 + 1;
        if (isSuccess()) {
            // Adds deviceType 1, firmwareVersion 2, pairingId 2 and the signature length field 2;
            // a 64-byte signature gives 3 + 7 + 64 = 74.
            length += 1 + 2 + 2 + 2 + pairingSignatureLen;
        }
        return length;
    }

    @Override
    public void packet(@NotNull ByteBuffer byteBuffer) {
        super.packet(byteBuffer);

        byteBuffer.putShort(msgId)
                .put(ret);
        if (isSuccess()) {
            byteBuffer.put(deviceType)
                    .putShort(firmwareVersion)
                    .putShort(pairingId)
                    .putShort(pairingSignatureLen);
            ByteUtil.putBytes(byteBuffer, pairingSignature);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer byteBuffer) {
        super.parse(byteBuffer);

        msgId = byteBuffer.getShort();
        ret = byteBuffer.get();
        if (isSuccess()) {
            deviceType = byteBuffer.get();
            firmwareVersion = byteBuffer.getShort();
            pairingId = byteBuffer.getShort();
            pairingSignatureLen = byteBuffer.getShort();
            // The signature length read just before sets how many bytes are taken, and it is held
            // as a signed short.
            pairingSignature = ByteUtil.getBytes(byteBuffer, pairingSignatureLen);
        }
    }

    public boolean isSuccess() {
        return ret == RESULT_CODE_NORMAL;
    }
}
