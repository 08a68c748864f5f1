/*
 * Encodes a firmware-upgrade task reply whose body depends on the result code: only code 0x01
 * carries the task fields, and any other code is a single byte. packet, parse and getPayloadLength
 * all branch on isSuccess, so code must be set before packing and is read first when parsing. The
 * task id, MD5 and download URL each go out as a u16 length followed by the bytes. Each setter
 * stores an array together with its length field so the two agree.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.ParseAction;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class FirmwareUpgradeTaskResult implements PacketAction, ParseAction {
    public static final byte FIRMWARE_RESULT_CODE_CHECK_VERSION_SUCCESS = 0x01;
    public static final byte FIRMWARE_RESULT_CODE_CHECK_VERSION_UNKNOWN_TYPE = 0x02;
    public static final byte FIRMWARE_RESULT_CODE_CHECK_VERSION_DEIVCE_NOT_EXIST = 0x03;
    public static final byte FIRMWARE_RESULT_CODE_CHECK_VERSION_NO_TASK = 0x04;
    //Result
    public byte code;
    public byte firmwareType;
    public short currentVersion;
    public int identifyCode;

    /**
     * The length prefixes are written from these fields, while getPayloadLength counts the arrays
     * themselves, so setting arrays through the setters keeps the two in step.
     */
    public short taskIdLen;
    public byte[] taskId;

    public short targetVersion;

    public short fileMd5Len;
    public byte[] fileMd5;

    public short downloadUrlLen;
    public byte[] downloadUrl;

    public int fileSize;

    @Override
    public int getPayloadLength() {
        // Starts at 1 for the code byte; success adds 19 fixed bytes (type 1, version 2, identify
        // 4, four u16 fields 8, file size 4) plus the three arrays, so an 8-byte id, 16-byte MD5
        // and 40-byte URL give 1 + 19 + 64 = 84.
        int length = 1;
        if (isSuccess()) {
            length += 1 + 2 + 4 + 2 + ByteUtil.getBytesLength(taskId) + 2 + 2
                    + ByteUtil.getBytesLength(fileMd5) + 2
                    + ByteUtil.getBytesLength(downloadUrl) + 4;
        }
        return length;
    }

    @Override
    public int getPacketLength() {
        return getPayloadLength();
    }

    @Override
    public void packet(@NotNull ByteBuffer byteBuffer) {
        byteBuffer.put(code);
        if (isSuccess()) {
            byteBuffer.put(firmwareType)
                    .putShort(currentVersion)
                    .putInt(identifyCode)
                    .putShort(taskIdLen);
            ByteUtil.putBytes(byteBuffer, taskId);
            // The target version sits between the task id and the MD5 length, matching the read
            // order in parse.
            byteBuffer.putShort(targetVersion)
                    .putShort(fileMd5Len);
            ByteUtil.putBytes(byteBuffer, fileMd5);
            byteBuffer.putShort(downloadUrlLen);
            ByteUtil.putBytes(byteBuffer, downloadUrl);
            byteBuffer.putInt(fileSize);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer byteBuffer) {
        code = byteBuffer.get();
        // Any other code stops after one byte, and the remaining fields keep whatever values they
        // held before.
        if (isSuccess()) {
            firmwareType = byteBuffer.get();
            currentVersion = byteBuffer.getShort();
            identifyCode = byteBuffer.getInt();

            // Each length is read first and then used as the byte count for the array that follows
            // it.
            taskIdLen = byteBuffer.getShort();
            taskId = ByteUtil.getBytes(byteBuffer, taskIdLen);

            targetVersion = byteBuffer.getShort();

            fileMd5Len = byteBuffer.getShort();
            fileMd5 = ByteUtil.getBytes(byteBuffer, fileMd5Len);

            downloadUrlLen = byteBuffer.getShort();
            downloadUrl = ByteUtil.getBytes(byteBuffer, downloadUrlLen);

            fileSize = byteBuffer.getInt();
        }
    }

    public boolean isSuccess() {
        return code == FIRMWARE_RESULT_CODE_CHECK_VERSION_SUCCESS;
    }

    public FirmwareUpgradeTaskResult setCode(byte code) {
        this.code = code;
        return this;
    }

    public FirmwareUpgradeTaskResult setFirmwareType(byte fireware_type) {
        this.firmwareType = fireware_type;
        return this;
    }

    public FirmwareUpgradeTaskResult setCurrentVersion(short current_version) {
        this.currentVersion = current_version;
        return this;
    }

    public FirmwareUpgradeTaskResult setIdentifyCode(int identify_code) {
        this.identifyCode = identify_code;
        return this;
    }

    /**
     * Stores the array and its u16 length in one step, so packet writes a prefix matching the
     * bytes that follow.
     */
    public FirmwareUpgradeTaskResult setTaskId(byte[] task_id) {
        this.taskId = task_id;
        this.taskIdLen = ByteUtil.getBytesLengthForShort(task_id);
        return this;
    }

    public FirmwareUpgradeTaskResult setTargetVersion(short target_version) {
        this.targetVersion = target_version;
        return this;
    }

    public FirmwareUpgradeTaskResult setFileMd5(byte[] file_md5) {
        this.fileMd5 = file_md5;
        this.fileMd5Len = ByteUtil.getBytesLengthForShort(file_md5);
        return this;
    }

    public FirmwareUpgradeTaskResult setDownloadUrl(byte[] download_url) {
        this.downloadUrl = download_url;
        this.downloadUrlLen = ByteUtil.getBytesLengthForShort(download_url);
        return this;
    }

    public FirmwareUpgradeTaskResult setFileSize(int file_size) {
        this.fileSize = file_size;
        return this;
    }
}
