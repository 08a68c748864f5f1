/*
 * Writes and reads a device-info frame made of a u16-prefixed PID and, when packetType is 1, a
 * u16-prefixed MAC. setMac chooses packetType from the MAC it is given. packet, parse and
 * getPayloadLength all consult hasMac, so the MAC must be set before packing, and packetType must
 * be known before the body is parsed.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class FrameDeviceInfo extends TLVFrameHeaderNewPacket {
    public short pidLen;         //u16
    public byte[] pid;
    public short macLen;         //u16
    public byte[] mac;

    @Override
    protected byte initFrameType() {
        return 1;
    }

    @Override
    public int getPayloadLength() {
        // A 10-byte PID and a 6-byte MAC give 2 + 10 + 2 + 6 = 20; without a MAC the same PID
        // gives 12.
        int length = 2 + pidLen;
        if (hasMac()) {
            length += 2 + macLen;
        }
        return length;
    }

    @Override
    public void packet(@NotNull ByteBuffer byteBuffer) {
        super.packet(byteBuffer);
        byteBuffer.putShort(pidLen);
        ByteUtil.putBytes(byteBuffer, pid);

        if (hasMac()) {
            byteBuffer.putShort(macLen);
            ByteUtil.putBytes(byteBuffer, mac);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer byteBuffer) {
        // super.parse runs first, and the MAC branch below tests packetType as it stands after
        // that call.
        super.parse(byteBuffer);
        pidLen = byteBuffer.getShort();
        pid = ByteUtil.getBytes(byteBuffer, pidLen);

        if (hasMac()) {
            macLen = byteBuffer.getShort();
            mac = ByteUtil.getBytes(byteBuffer, macLen);
        }
    }

    // packet type 1 carries a MAC, packet type 2 does not
    public boolean hasMac() {
        return packetType == 1;
    }

    public FrameDeviceInfo setMac(String mac) {
        this.mac = ByteUtil.hexToBytes(mac);
        this.macLen = ByteUtil.getBytesLengthForShort(this.mac);
        // An input that yields no bytes gives macLen 0 and packetType 2, so the MAC block is left
        // out of the length, the packed bytes and the parse alike.
        if (macLen <= 0) {
            packetType = 2;
        } else {
            packetType = 1;
        }
        return this;
    }

    public FrameDeviceInfo setPid(String pid) {
        // The PID length field is taken from the converted bytes, so the u16 prefix matches what
        // putBytes writes.
        this.pid = StringUtil.getBytes(pid);
        this.pidLen = ByteUtil.getBytesLengthForShort(this.pid);
        return this;
    }
}
