/*
 * Builds and reads TLV frame type 5 with a two-byte payload: the gateway mode, then the flag
 * saying whether more custom gateways may attach. packet and parse use the same order after the
 * superclass header.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 类描述：扩展网关信息帧
 */
public class ExtendedGatewayInfoFrame extends TLVFrameHeaderNewPacket {
    /**
     * 大网关
     */
    public static final byte MODE_MAJOR_GATEWAY = 0;
    /**
     * 小网关
     */
    public static final byte MODE_MINOR_GATEWAY = 1;

    /**
     * 本地广播模式
     */
    public static final byte MODE_LOCAL_MQTT_SN = 2;

    /**
     * 不允许再接入其他自定义网关
     */
    public static final byte SLAVER_MODE_NOT_ALLOW_ACCESS_MINOR_GATEWAY = 0;
    /**
     * 允许再接入其他自定义网关
     */
    public static final byte SLAVER_MODE_ALLOW_ACCESS_MINOR_GATEWAY = 1;
    /**
     * 网关模式
     */
    public byte gatewayMode;
    /**
     * 网关下挂载自定义网关标记。详见 SLAVER_MODE_*
     */
    public byte gatewaySlaverMark;

    @Override
    protected byte initFrameType() {
        return 0x05;
    }

    @Override
    public int getPayloadLength() {
        return 1 + 1;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        // The mode must come before the slaver mark, as parse expects; the constants above list
        // the values each byte is expected to take.
        buffer.put(gatewayMode);
        buffer.put(gatewaySlaverMark);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        this.gatewayMode = buffer.get();
        this.gatewaySlaverMark = buffer.get();
    }
}
