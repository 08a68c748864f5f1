/*
 * Carries one device through the add flow. The constructor takes the chosen product config and the
 * found device, which may be null before a scan finds one. deviceId is copied from the device only
 * at construction, so a later setXGDevice does not update it and must be paired with setDeviceId
 * when the id changes. The install device point and room stay null unless their setters are
 * called.
 */
package cn.aldevia.smarthome_v2_android.entity.device;

import androidx.annotation.Nullable;

import cn.aldevia.smarthome_v2_android.configs.entities.ProductConfig;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;

import java.io.Serializable;

/**
 * A device being added: the product picked, the device found by the scan once there is one, and,
 * when an installer adds it, the device point and room it is installed for.
 */
public class ScanDevice implements Serializable {

    @Nullable
    private SHBaseDevice xgDevice;
    private ProductConfig products;
    private String deviceId;
    private String installDevicePointId;
    private String installRoomId;

    /**
     * With a null device, deviceId stays null until setDeviceId is called.
     */
    public ScanDevice(@Nullable SHBaseDevice xgDevice, ProductConfig products) {
        this.xgDevice = xgDevice;
        this.products = products;
        if (xgDevice != null) {
            this.deviceId = xgDevice.getDeviceId();
        }
    }

    @Nullable
    public SHBaseDevice getXGDevice() {
        return xgDevice;
    }

    public void setXGDevice(@Nullable SHBaseDevice xgDevice) {
        this.xgDevice = xgDevice;
    }

    public ProductConfig getProducts() {
        return products;
    }

    public void setProducts(ProductConfig products) {
        this.products = products;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getInstallDevicePointId() {
        return installDevicePointId;
    }

    public void setInstallDevicePointId(String installDevicePointId) {
        this.installDevicePointId = installDevicePointId;
    }

    public String getInstallRoomId() {
        return installRoomId;
    }

    public void setInstallRoomId(String installRoomId) {
        this.installRoomId = installRoomId;
    }
}
