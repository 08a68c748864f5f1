/*
 * Serialises a fixed 7-byte record of firmware type, current version and identify code (1 + 2 + 4
 * bytes). packet and parse use the same field order, so a buffer written by one is read back field
 * for field by the other, in the buffer's own byte order.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.ParseAction;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class FirmwareUpgradeTaskRequest implements PacketAction, ParseAction {

    public byte firmwareType;
    public short currentVersion; //u16
    public int identifyCode; //u32

    @Override
    public int getPayloadLength() {
        return 7;
    }

    @Override
    public int getPacketLength() {
        return getPayloadLength();
    }

    @Override
    public void packet(@NotNull ByteBuffer byteBuffer) {
        byteBuffer.put(firmwareType)
                .putShort(currentVersion)
                .putInt(identifyCode);
    }

    @Override
    public void parse(@NotNull ByteBuffer byteBuffer) {
        firmwareType = byteBuffer.get();
        currentVersion = byteBuffer.getShort();
        identifyCode = byteBuffer.getInt();
    }

    public FirmwareUpgradeTaskRequest setFirmwareType(byte fireware_type) {
        this.firmwareType = fireware_type;
        return this;
    }

    public FirmwareUpgradeTaskRequest setCurrentVersion(short current_version) {
        this.currentVersion = current_version;
        return this;
    }

    /**
     * The short overload masks to 16 bits so the value is stored unsigned: (short) -1 becomes
     * 65535 and (short) 0x8000 becomes 32768 rather than a negative int.
     */
    public FirmwareUpgradeTaskRequest setIdentifyCode(short identify_code) {
        this.identifyCode = identify_code & 0xFFFF;
        return this;
    }

    /**
     * The int overload keeps all 32 bits unchanged, so values above 65535 are only reachable
     * through it.
     */
    public FirmwareUpgradeTaskRequest setIdentifyCode(int identify_code) {
        this.identifyCode = identify_code;
        return this;
    }
}
