/*
 * Builds and reads packet type 2, a device reply with message ID, bound flag, protocol version,
 * MAC and PID, followed by up to six optional TLV frames. parse reads the fixed part, then loops
 * over frame-type bytes and passes each frame to ModelActionManager.parseBuffer with the class for
 * that type. packet writes the fixed part and then the six frame fields in the fixed order 1 to 6.
 * getPayloadLength sums the same pieces, so the declared length matches what packet writes.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 *
 * 单品应答（0x0002）
 * -----------------------------------------------------------------------
 * |  2byte |1byte|  1byte  |  1byte |MACLength Byte |1byte|PIDLength Byte| // 之后根据帧类型读取 |
 * -----------------------------------------------------------------------
 *   MsgId   绑定  协议版本号  MAC长度   MAC地址      PID长度  PID
 * -----------------------------------------------------------------------------------------------------------
 * |不限长度 |不限长度   |不限长度  |不限长度|不限长度|不限长度|
 *  密钥交换方式  密钥交换方式最大值参数长度 加密方式  单品信息 网关信息 支持mbedtls1.3协议等标志
 * -----------------------------------------------------------------------
 */
public class DeviceGatewayInfoResponsePacket extends TLVHeaderNewPacket {
    public short msgId;
    /**
     * 绑定
     * 保留：表示单品是否绑定
     * 0：表示未绑定
     * 1：表示已绑定
     */
    public byte bound;
    /**
     * 协议版本号
     */
    public byte protocolVersion;

    public byte macLen;
    public byte[] mac;
    public byte pidLen;
    public byte[] pid;
    /**
     * The fields for frame types 1 to 6 stay null unless that frame was parsed or set;
     * ModelActionManager handles their size and output.
     */
    public TLVFrameNewPacket keyExchangeMethod;
    public TLVFrameNewPacket keyExchangeMaxPParamLength;
    //加密方式
    public TLVFrameNewPacket encryptionMethod;
    //单品信息
    public ExtendedDeviceInfoFrame extendedInfo;
    // 网关信息
    public TLVFrameNewPacket gatewayInfo;
    //支持mbedtls1.3等标志
    public TLVFrameNewPacket supportFlags;


    @Override
    protected short initPacketType() {
        return 2;
    }

    @Override
    public int getPayloadLength() {
        // The fixed part is 6 bytes plus macLen and pidLen. A 6-byte MAC and an 8-byte PID give
        // 20, plus the combined length of the frames.
        return 2 + 1 + 1 +
                1 + macLen +
                1 + pidLen +
                ModelActionManager.getPacketListLength(keyExchangeMethod,
                        keyExchangeMaxPParamLength,
                        encryptionMethod,
                        extendedInfo,
                        gatewayInfo,
                        supportFlags);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer
                .putShort(msgId)
                .put(bound)
                .put(protocolVersion)
                .put(macLen);
        ByteUtil.putBytes(buffer, mac);
        buffer.put(pidLen);
        ByteUtil.putBytes(buffer, pid);
        // Frames go out in type order, whatever order they arrived in.
        ModelActionManager.packetModel2Buffer(buffer,keyExchangeMethod);
        ModelActionManager.packetModel2Buffer(buffer,keyExchangeMaxPParamLength);
        ModelActionManager.packetModel2Buffer(buffer,encryptionMethod);
        ModelActionManager.packetModel2Buffer(buffer,extendedInfo);
        ModelActionManager.packetModel2Buffer(buffer,gatewayInfo);
        ModelActionManager.packetModel2Buffer(buffer,supportFlags);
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
        // The first frame-type byte is fetched through ByteUtil before the loop; a value of 0 ends
        // parsing at once.
        byte frameType = ByteUtil.getByteWithResetIfBufferExist(buffer);
        int count = 0;
        // At most six passes run, so a stream of non-zero types cannot keep the loop going; an
        // unknown type still uses up one of the six.
        while (count < 6 && frameType != 0) {
            count++;
            // A repeated type overwrites the field set by its earlier frame. Type 4 is parsed as
            // ExtendedDeviceInfoFrame, while type 5 is kept as a plain TLVFrameNewPacket.
            switch (frameType) {
                case 1:
                    keyExchangeMethod = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer);
                    break;
                case 2:
                    keyExchangeMaxPParamLength = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer);
                    break;
                case 3:
                    encryptionMethod = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer);
                    break;
                case 4:
                    extendedInfo = ModelActionManager.parseBuffer(ExtendedDeviceInfoFrame.class, buffer);
                    break;
                case 5:
                    gatewayInfo = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer);
                    break;
                case 6:
                    supportFlags = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer);
                    break;
                default:
                    // nothing to do
            }
            // The next type byte is fetched after each frame, so the loop condition tests it.
            frameType = ByteUtil.getByteWithResetIfBufferExist(buffer);
        }
    }
}
