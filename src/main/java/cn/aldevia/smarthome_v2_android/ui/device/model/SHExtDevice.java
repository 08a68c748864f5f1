/*
 * Plain serializable holder: each getter returns its String field as it was last set, with no
 * validation or defaults, so every field is null until its setter runs.
 */
package cn.aldevia.smarthome_v2_android.ui.device.model;

import java.io.Serializable;

/**
 * Link between a platform device (deviceId, productId) and the external Ali device it stands for
 * (extDeviceId = iotId, extProductId = product key, extDeviceName = Ali device name).
 */
public class SHExtDevice implements Serializable {

    /**
     * The fields are private with public accessors, so mappers that work through bean properties
     * can see all five values, and Java serialization can too because it reads the fields
     * directly.
     */
    private String deviceId;
    private String productId;
    private String extDeviceId;
    private String extProductId;
    private String extDeviceName;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getExtDeviceId() {
        return extDeviceId;
    }

    public void setExtDeviceId(String extDeviceId) {
        this.extDeviceId = extDeviceId;
    }

    public String getExtProductId() {
        return extProductId;
    }

    public void setExtProductId(String extProductId) {
        this.extProductId = extProductId;
    }

    public String getExtDeviceName() {
        return extDeviceName;
    }

    public void setExtDeviceName(String extDeviceName) {
        this.extDeviceName = extDeviceName;
    }
}
