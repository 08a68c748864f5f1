package cn.aldevia.smarthome_v2_android.ui.device.model;

import java.io.Serializable;

/**
 * UI side of a device data point (the target type of SHDevicePropertyConverter).
 */
public class SHDeviceProperty implements Serializable {
}
