/*
 * Receives a device's data as a raw byte array.
 */
package cn.aldevia.sdk.v5.listener;

import cn.aldevia.sdk.v5.model.XDevice;

/**
 * 设备透传给 APP 的数据
 */
public interface XLinkPassthroughListener {

    void onPassthroughData(XDevice device, byte[] data);
}
