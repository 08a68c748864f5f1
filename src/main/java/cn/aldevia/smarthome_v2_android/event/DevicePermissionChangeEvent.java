package cn.aldevia.smarthome_v2_android.event;

import cn.aldevia.sdk.v5.model.XDevice;

/**
 * The user gained or lost a device (its subscription changed).
 */
public class DevicePermissionChangeEvent {

    public String deviceId;
    public XDevice.Event event;

    public DevicePermissionChangeEvent(String deviceId, XDevice.Event event) {
        this.deviceId = deviceId;
        this.event = event;
    }
}
