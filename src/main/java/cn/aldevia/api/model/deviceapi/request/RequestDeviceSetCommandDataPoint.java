/*
 * Gson body wrapping a list of DeviceDataPoint entries under command.
 */
package cn.aldevia.api.model.deviceapi.request;

import cn.aldevia.api.model.deviceapi.DeviceDataPoint;

import java.util.List;

public class RequestDeviceSetCommandDataPoint {
    public List<DeviceDataPoint> command;
}
