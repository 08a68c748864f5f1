/*
 * Wraps a single firmware-type byte as a one-byte payload that can be written to or read from a
 * ByteBuffer; getPacketLength equals the payload length, so no header bytes are added around it.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.ParseAction;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class FirmwareTriggerUpgrade implements PacketAction, ParseAction {
    public byte firmwareType;

    @Override
    public int getPayloadLength() {
        return 1;
    }

    @Override
    public int getPacketLength() {
        return getPayloadLength();
    }

    @Override
    public void packet(@NotNull ByteBuffer byteBuffer) {
        byteBuffer.put(firmwareType);
    }

    @Override
    public void parse(@NotNull ByteBuffer byteBuffer) {
        firmwareType = byteBuffer.get();
    }

    /**
     * Returns this so it can be chained before packet is called.
     */
    public FirmwareTriggerUpgrade setFirmwareType(byte type) {
        this.firmwareType = type;
        return this;
    }
}
