/*
 * Carries a device's information reply. After the header come the message id, a bound flag, the
 * protocol version, a length-prefixed MAC, a length-prefixed pid, and up to four optional TLV
 * frames for key exchange method, key exchange parameter limit, encryption method and support
 * flags. Packing writes those frames in a fixed order, while parsing picks each frame by its type
 * byte, so their order on the wire can vary.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class DeviceInfoResponsePacket extends TLVHeaderNewPacket {
    public short msgId;
    public byte bound;
    public byte protocolVersion;
    public byte macLen;
    public byte[] mac;
    public byte pidLen;
    public byte[] pid;

    /* 加密相关 */
    public TLVFrameNewPacket keyExchangeMethod;
    public TLVFrameNewPacket keyExchangeMaxPParamLength;
    public TLVFrameNewPacket encryptionMethod;
    public TLVFrameNewPacket supportFlags;

    @Override
    protected short initPacketType() {
        return 2;
    }

    @Override
    public int getPayloadLength() {
        int frameLength = ModelActionManager.getPacketListLength(keyExchangeMethod, keyExchangeMaxPParamLength, encryptionMethod, supportFlags);
        // The fixed bytes are 2+1+1+1+1 = 6. With a 6-byte MAC and an 8-byte pid the payload is
        // 20, plus the summed lengths of the four frames.
        return 2 + 1 + 1 + 1 + macLen + 1 + pidLen + frameLength;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(msgId);
        buffer.put(bound);
        buffer.put(protocolVersion);
        buffer.put(macLen);
        ByteUtil.putBytes(buffer, mac);
        buffer.put(pidLen);
        ByteUtil.putBytes(buffer, pid);
        /* 加密相关 */
        ModelActionManager.packetModel2Buffer(buffer, keyExchangeMethod);
        ModelActionManager.packetModel2Buffer(buffer, keyExchangeMaxPParamLength);
        ModelActionManager.packetModel2Buffer(buffer, encryptionMethod);
        ModelActionManager.packetModel2Buffer(buffer, supportFlags);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
        bound = buffer.get();
        protocolVersion = buffer.get();
        macLen = buffer.get();
        mac = ByteUtil.getBytes(buffer, macLen);
        pidLen = buffer.get();
        pid = ByteUtil.getBytes(buffer, pidLen);
        /* 加密相关,最多读取 6 个帧 */
        byte frameType = ByteUtil.getByteWithResetIfBufferExist(buffer);
        // The loop ends on a type byte of 0 or after six rounds. Types other than 0x01, 0x02, 0x03
        // and 0x06 match no case and fill no field.
        for (int i = 0; i < 6 && frameType != 0; ++i) {
            switch (frameType) {
                case 0x01: /* key exchange method */
                    keyExchangeMethod = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer);
                    break;
                case 0x02: /* key exchange parameter limit length */
                    keyExchangeMaxPParamLength = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer);
                    break;
                case 0x03: /* encryption method */
                    encryptionMethod = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer);
                    break;
                case 0x06: /* support flag */
                    supportFlags = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer);
                    break;
            }
            // Fetching the next type only after the case has parsed its frame lets the loop test
            // and switch on that new type.
            frameType = ByteUtil.getByteWithResetIfBufferExist(buffer);
        }
    }
}
