/*
 * Callback told of a device's connection state changes and of events it raises, each with the
 * home-layer device.
 */
package cn.aldevia.home.sdk.module.device;

import cn.aldevia.home.sdk.module.device.model.XGDevice;
import cn.aldevia.sdk.v5.model.XDevice;

/**
 * 设备连接状态与设备事件
 */
public interface DeviceStatusObserver {

    void onDeviceStateChanged(XGDevice device, XDevice.State state);

    void onDeviceEventChanged(XGDevice device, XDevice.Event event);
}
