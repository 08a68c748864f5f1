package cn.aldevia.tools.helper.device;

/**
 * A BLE device held by JsDeviceHelper, keyed by its MAC address.
 */
public class JsBleDevice {

    private String mac;

    public JsBleDevice(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }
}
