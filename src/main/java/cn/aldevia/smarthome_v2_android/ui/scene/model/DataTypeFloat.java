/*
 * Holds a decimal device property being edited for a scene, together with its allowed range and
 * compare type. There is no constructor beyond the default, so every field is filled through
 * setters. Until then the range is 0 to 100, value is 0 and the text fields are null.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.model;

import java.io.Serializable;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;

/**
 * A decimal device property being edited for a scene; type is the compare type ("<", "=", ">").
 */
public class DataTypeFloat implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private String deviceName;
    private String sceneType;
    private SHBaseDevice device;
    private String updateField;
    private String fieldName;
    private String desc;
    private String type;
    /**
     * Nothing here keeps value inside min..max; any clamping has to happen where setValue is
     * called.
     */
    private float value;
    /**
     * Defaults to 0f, so a property with no set minimum gets the range 0 to 100.
     */
    private float min;
    /**
     * Defaults to 100f and applies until setMax is called with the property's real upper bound.
     */
    private float max = 100f;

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

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

}
