/*
 * Describes a one-byte scan flag frame (frame type 1) carried under the inherited frame header.
 * setFlag returns the frame, so the flag can be set in a chain before packet writes it.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 周边设备扫描标识帧
 */
public class GatewaySearchFlagFrame extends TLVFrameHeaderNewPacket {
    public byte flag;

    @Override
    protected byte initFrameType() {
        return 1;
    }

    @Override
    public int getPayloadLength() {
        // Matches the single flag byte that packet puts after the header.
        return 1;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.put(flag);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        flag = buffer.get();
    }

    public GatewaySearchFlagFrame setFlag(byte flag) {
        this.flag = flag;
        return this;
    }

}
