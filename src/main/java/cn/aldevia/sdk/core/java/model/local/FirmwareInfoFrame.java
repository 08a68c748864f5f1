/*
 * Describes one firmware image as a TLV frame of type 1. After the frame header written by the
 * superclass, a fixed 8-byte payload holds the firmware type, mod, a 4-byte identify code and a
 * 2-byte version. Chained setters fill the fields, and packet and parse use the same order.
 * FirmwareReportVersion reads a counted list of these frames.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class FirmwareInfoFrame extends TLVFrameHeaderNewPacket {

    public byte firmwareType;
    public byte mod;
    public int identifyCode;
    public short version;

    @Override
    protected byte initFrameType() {
        return 1;
    }

    @Override
    public int getPayloadLength() {
        // The payload is 1 + 1 + 4 + 2 = 8 bytes whatever the field values, since no field here
        // has a variable length.
        return 1 + 1 + 4 + 2;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.put(firmwareType);
        buffer.put(mod);
        buffer.putInt(identifyCode);
        buffer.putShort(version);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        firmwareType = buffer.get();
        mod = buffer.get();
        identifyCode = buffer.getInt();
        version = buffer.getShort();
    }

    public FirmwareInfoFrame setFirmwareType(byte firmwareType) {
        this.firmwareType = firmwareType;
        return this;
    }

    public FirmwareInfoFrame setMod(byte mod) {
        this.mod = mod;
        return this;
    }

    public FirmwareInfoFrame setIdentifyCode(int identifyCode) {
        this.identifyCode = identifyCode;
        return this;
    }

    public FirmwareInfoFrame setVersion(short version) {
        this.version = version;
        return this;
    }
}
