/*
 * Holds an integer device property being edited for a scene: its range, compare type, value and
 * labels for special values. Everything is set through setters on the default constructor. Before
 * that the range is 0 to 100, value is 0, and tip and the text fields are null.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.model;

import java.io.Serializable;
import java.util.Map;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;

/**
 * An integer device property being edited for a scene; type is the compare type, tip the labels of
 * special values.
 */
public class DataTypeInt implements Serializable {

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
     * Not clamped to min..max here; callers must keep it in range themselves.
     */
    private int value;
    private int min;
    /**
     * Defaults to 100, so an unset range reads 0 to 100.
     */
    private int max = 100;
    /**
     * Null until setTip is called, so readers must check it before looking up a label. The map is
     * stored as given, and it must hold serializable values for the object to serialize.
     */
    private Map<String, Object> tip;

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

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public Map<String, Object> getTip() {
        return tip;
    }

    public void setTip(Map<String, Object> tip) {
        this.tip = tip;
    }

}
