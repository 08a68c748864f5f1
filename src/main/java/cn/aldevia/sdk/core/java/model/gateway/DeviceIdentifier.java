/*
 * Writes and reads a device identifier with no header: a length-prefixed MAC followed by a
 * length-prefixed PID. Because there is no header, getPacketLength equals the payload length. The
 * setters store each length alongside its bytes.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.ParseAction;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 类描述：设备标识
 * <p>=========================
 * 设备标识 = MAC长度+MAC地址+PID长度+PID
 */
public class DeviceIdentifier implements PacketAction, ParseAction {

    public byte macLen;
    public byte[] mac;
    public byte pidLen;
    public byte[] pid;

    @Override
    public int getPayloadLength() {
        // A 6-byte MAC and an 8-byte PID give 1+6+1+8 = 16. The lengths are signed Java bytes, so
        // this sum holds for lengths from 0 to 127.
        return 1 + macLen + 1 + pidLen;
    }

    @Override
    public int getPacketLength() {
        return getPayloadLength();
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        buffer.put(macLen);
        ByteUtil.putBytes(buffer, mac);
        buffer.put(pidLen);
        ByteUtil.putBytes(buffer, pid);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        macLen = buffer.get();
        mac = ByteUtil.getBytes(buffer, macLen);
        pidLen = buffer.get();
        pid = ByteUtil.getBytes(buffer, pidLen);
    }

    public DeviceIdentifier setMac(byte[] mac) {
        this.mac = mac;
        // Deriving macLen from the array through ByteUtil keeps the length byte in step with the
        // MAC bytes written after it.
        macLen = ByteUtil.intSubLastByte(ByteUtil.getBytesLength(mac));
        return this;
    }

    public DeviceIdentifier setPid(byte[] pid) {
        this.pid = pid;
        pidLen = ByteUtil.intSubLastByte(ByteUtil.getBytesLength(pid));
        return this;
    }
}
