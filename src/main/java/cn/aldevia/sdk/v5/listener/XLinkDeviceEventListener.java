/*
 * Receives an event that a device reported, together with the device.
 */
package cn.aldevia.sdk.v5.listener;

import cn.aldevia.sdk.core.model.XLinkDeviceEvent;
import cn.aldevia.sdk.v5.model.XDevice;

/**
 * 设备上报的事件（固件升级等）
 */
public interface XLinkDeviceEventListener {

    void onDeviceEventNotify(XDevice device, XLinkDeviceEvent event);
}
