/*
 * Holds the outcome of a firmware upgrade as a bare payload. It implements PacketAction and
 * ParseAction directly, with no packet or frame header, so getPacketLength equals
 * getPayloadLength. The fields are a result code, firmware type, mod, current and original
 * versions, an identify code and a length-prefixed task id, packed and parsed in one order.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.ParseAction;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class FirmwareReportUpgradeResult implements PacketAction, ParseAction {
    /**
     * These are the failure values 0x01 to 0x09 for code; 0 means success, which is what isSuccess
     * checks.
     */
    public static final byte CODE_FAIL_UNKNOWN = 0x01;
    public static final byte CODE_FAIL_DOWNLOAD_FIRMWARE = 0x02;
    public static final byte CODE_FAIL_VERIFY_FIRMWARE = 0x03;
    public static final byte CODE_FAIL_FIRMWARE_SIZE_EXCEED_LIMIT = 0x04;
    public static final byte CODE_FAIL_MCU_UPGRADE = 0x05;
    public static final byte CODE_FAIL_WIFI_UPGRADE = 0x06;
    public static final byte CODE_FAIL_TARGET_FIRMWARE_VERSION_NOT_MATCH = 0x07;
    public static final byte CODE_FAIL_TARGET_FIRMWARE_TYPE_NOT_MATCH = 0x08;
    public static final byte CODE_FAIL_TARGET_FIRMWARE_IDENTIFY_NOT_MATCH = 0x09;

    public byte code;
    public byte firmwareType;
    public byte mod;
    public short currentVersion;
    public short originalVersion;
    public int identifyCode;
    public short taskIdLen;
    public byte[] taskId;

    @Override
    public int getPayloadLength() {
        // The payload is 13 fixed bytes plus the task id array length, so a 10-byte task id gives
        // 23.
        return 1 + 1 + 1 + 2 + 2 + 4 + 2 + ByteUtil.getBytesLength(taskId);
    }

    @Override
    public int getPacketLength() {
        return getPayloadLength();
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        buffer.put(code);
        buffer.put(firmwareType);
        buffer.put(mod);
        buffer.putShort(currentVersion);
        buffer.putShort(originalVersion);
        buffer.putInt(identifyCode);
        // taskIdLen is written as stored, not derived from taskId. It must be set to taskId's
        // length so that a reader consumes the right number of bytes.
        buffer.putShort(taskIdLen);
        ByteUtil.putBytes(buffer, taskId);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        code = buffer.get();
        firmwareType = buffer.get();
        mod = buffer.get();
        currentVersion = buffer.getShort();
        originalVersion = buffer.getShort();
        identifyCode = buffer.getInt();
        taskIdLen = buffer.getShort();
        taskId = ByteUtil.getBytes(buffer, taskIdLen);
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
