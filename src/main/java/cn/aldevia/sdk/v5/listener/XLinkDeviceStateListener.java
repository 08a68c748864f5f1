/*
 * Two callbacks: a device's connection state changed, or the device itself changed.
 */
package cn.aldevia.sdk.v5.listener;

import cn.aldevia.sdk.v5.model.XDevice;

/**
 * 设备连接状态变化与设备事件（订阅关系、信息、属性变化）
 */
public interface XLinkDeviceStateListener {

    void onDeviceStateChanged(XDevice device, XDevice.State state);

    void onDeviceChanged(XDevice device, XDevice.Event event);
}
