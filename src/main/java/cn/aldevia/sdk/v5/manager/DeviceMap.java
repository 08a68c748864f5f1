package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.data.AbsManager;
import cn.aldevia.sdk.v5.model.XDevice;

/**
 * 设备管理器中的设备表：设备标识 -> 设备
 */
class DeviceMap extends AbsManager<String, XDevice> {
}
