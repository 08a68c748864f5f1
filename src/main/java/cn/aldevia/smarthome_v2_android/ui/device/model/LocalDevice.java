package cn.aldevia.smarthome_v2_android.ui.device.model;

import android.text.TextUtils;

/**
 * An Ali device found by local discovery, or returned by the cloud's unbound/bound lists (fastjson
 * and Gson fill the public fields by name). deviceStatus is "need_bind" or "bound".
 * Two entries are the same device when product key and device name match, so List.removeAll
 * drops a device whatever its status or token.
 */
public class LocalDevice {

    public String deviceName;
    public String productKey;
    public String token;
    public String addDeviceFrom;
    public String deviceStatus;
    public String iotId;
    public String productName;

    public LocalDevice() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LocalDevice)) {
            return false;
        }
        LocalDevice other = (LocalDevice) o;
        return TextUtils.equals(productKey, other.productKey) && TextUtils.equals(deviceName, other.deviceName);
    }

    @Override
    public int hashCode() {
        int result = productKey != null ? productKey.hashCode() : 0;
        return 31 * result + (deviceName != null ? deviceName.hashCode() : 0);
    }
}
