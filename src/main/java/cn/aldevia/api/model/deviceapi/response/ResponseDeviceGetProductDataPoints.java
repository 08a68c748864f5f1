/*
 * The reply is a bare JSON array, so this type is itself a list of data points.
 */
package cn.aldevia.api.model.deviceapi.response;

import cn.aldevia.api.model.deviceapi.DeviceDataPoint;

import java.util.ArrayList;

public class ResponseDeviceGetProductDataPoints extends ArrayList<DeviceDataPoint> {
}
