/*
 * Holds the raw result a sub-device reports for an operation: MAC, product id and description as
 * byte arrays, each with a length byte, plus an operation type and a result code. The accessors
 * and toString convert the arrays directly, not the length bytes: the MAC becomes hex text, and
 * the product id and description become strings through StringUtil.getStringEmptyDefault.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;

import org.jetbrains.annotations.NotNull;

public class XLinkSubDeviceOperationResultEvent {

    /**
     * 设备Mac地址
     */
    public byte macLen;
    public byte[] mac;
    /**
     * 设备ProductID
     */
    public byte pidLen;
    public byte[] pid;
    /**
     * 操作类型
     */
    public byte operationType;
    /**
     * 操作结果码
     */
    public byte code;

    /**
     * 操作结果描述
     */
    public byte descLen;
    public byte[] desc;

    /**
     * Renders the MAC bytes as a hex string through ByteUtil.bytesToHex.
     */
    public String getMacAddress() {
        return ByteUtil.bytesToHex(mac);
    }

    public String getPid() {
        return StringUtil.getStringEmptyDefault(pid);
    }

    @NotNull
    public String getResultDesc() {
        return StringUtil.getStringEmptyDefault(desc);
    }

    @Override
    public String toString() {
        return "{" +
                "mac:" + ByteUtil.bytesToHex(mac) +
                ",pid:" + StringUtil.getStringEmptyDefault(pid) +
                ",operationType:" + operationType +
                ",code:" + code +
                ",desc:" + StringUtil.getStringEmptyDefault(desc) +
                '}';
    }

}
