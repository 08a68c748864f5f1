/*
 * Callback that receives a device and the list of properties it reported in one change.
 */
package cn.aldevia.home.sdk.module.device;

import cn.aldevia.home.sdk.module.device.model.XGDevice;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;

import java.util.List;

/**
 * 设备上报的属性
 */
public interface DeviceDataObserver {

    void onDevicePropertiesChanged(XGDevice device, List<XGDeviceProperty> properties);
}
