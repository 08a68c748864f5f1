/*
 * Holds a text device property being edited for a scene: the device and its name, the scene type,
 * the field to update, a description and the entered text. It has only the default constructor, so
 * every field, value included, is null until its setter runs.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.model;

import java.io.Serializable;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;

/**
 * A text device property being edited for a scene.
 */
public class DataTypeString implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private String deviceName;
    private String sceneType;
    private SHBaseDevice device;
    private String updateField;
    private String desc;
    /**
     * Null until the user enters text, which is different from an empty string.
     */
    private String value;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public SHBaseDevice getDevice() {
        return device;
    }

    public void setDevice(SHBaseDevice device) {
        this.device = device;
    }

    public String getUpdateField() {
        return updateField;
    }

    public void setUpdateField(String updateField) {
        this.updateField = updateField;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
