/*
 * Holds a subcode byte array with its expiry time and the MAC address and product id of the device
 * it belongs to, and renders them as JSON text for display.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.JsonBuilder;

import org.jetbrains.annotations.NotNull;

public class XLinkCoreSubCode {
    //  subcode 内容
    private byte[] subCode = ByteUtil.EMPTY_BYTES;
    //  subcode 到期时间
    private int expiredTime;
    //有关联的设备mac地址
    private String macAddress = "";
    //关联的设备product id
    private String productId = "";

    @NotNull
    public byte[] getSubCode() {
        return subCode;
    }

    public void setSubCode(@NotNull byte[] subCode) {
        this.subCode = subCode;
    }

    public int getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(int expiredTime) {
        this.expiredTime = expiredTime;
    }

    @NotNull
    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(@NotNull String macAddress) {
        this.macAddress = macAddress;
    }

    @NotNull
    public String getProductId() {
        return productId;
    }

    public void setProductId(@NotNull String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        // subCode is written as hex and the other values as they are, and nothing in this class
        // parses the text back.
        return new JsonBuilder()
                .putBytesToHex("subCode", subCode)
                .put("expiredTime", expiredTime)
                .put("macAddress", macAddress)
                .put("productId", productId)
                .toString();
    }
}
