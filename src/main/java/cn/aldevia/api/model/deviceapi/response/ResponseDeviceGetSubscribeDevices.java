/*
 * A bare JSON array decoded straight into Device objects.
 */
package cn.aldevia.api.model.deviceapi.response;

import cn.aldevia.api.model.deviceapi.Device;

import java.util.ArrayList;

public class ResponseDeviceGetSubscribeDevices extends ArrayList<Device> {
}
