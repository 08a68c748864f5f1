/*
 * Keeps a device's MAC bytes, their string form and a product id, and rebuilds a device tag from
 * the string form and the id on each setMac call or non-empty setProductId call. setMacAddress
 * decides whether the text is hex or plain, and sets the flag that updateMacAddress reads to turn
 * the bytes back into text. setMac then recomputes the address before the tag, because the tag is
 * built from the address. Equality and hashing use only the tag.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;

import java.io.Serializable;

/**
 * 支持 {@link #getDeviceTag()}的帮助类
 */
public final class MacPidHelper implements Serializable {
    /**
     * Chooses how mMac is rendered: false as hex, true as a plain string. setMac alone does not
     * change it, so a direct setMac call keeps the mode of the last setMacAddress call.
     */
    protected boolean isUTF8Byte = false;
    protected byte[] mMac;
    protected String mProductId = "";
    protected String mMacAddress = "";
    protected String mDeviceTag = "";

    public byte[] getMac() {
        return mMac;
    }

    public void setMac(byte[] mac) {
        mMac = mac;

        // Must run before updateDeviceTag, which reads the mMacAddress computed here.
        updateMacAddress();

        updateDeviceTag();
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    /**
     * 接受HexByteStr或者普通字符串，前者会以hex解析为bytes，后者会以普通字符串转为bytes
     *
     * @param macAddr 可接受HexByteStr或者普通字符串
     */
    public void setMacAddress(String macAddr) {
        // Empty input is ignored, keeping the previous MAC, address and tag.
        if (StringUtil.isEmpty(macAddr)) {
            return;
        }
        if (StringUtil.isHexByteStr(macAddr)) {
            isUTF8Byte = false;
            setMac(ByteUtil.hexToBytes(macAddr));
        } else {
            isUTF8Byte = true;
            setMac(StringUtil.getBytes(macAddr));
        }
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        // An empty id leaves both the stored id and the tag as they were.
        if (StringUtil.isEmpty(productId)) {
            return;
        }
        mProductId = productId;

        updateDeviceTag();
    }

    /**
     * 获取设备唯一标识 mac_productId
     */
    public String getDeviceTag() {
        return mDeviceTag;
    }

    protected void updateMacAddress() {
        if (!isUTF8Byte) {
            mMacAddress = ByteUtil.bytesToHex(mMac);
        } else {
            mMacAddress = StringUtil.getStringEmptyDefault(mMac);
        }
    }

    protected void updateDeviceTag() {
        mDeviceTag = CoreDeviceHelper.generateDeviceTag(mMacAddress, mProductId);
    }

    @Override
    public int hashCode() {
        return getDeviceTag().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (CommonUtil.isClassEquals(getClass(), obj)) {
            MacPidHelper helper = (MacPidHelper) obj;
            return StringUtil.equals(getDeviceTag(), helper.getDeviceTag());
        }
        return false;
    }
}
