/*
 * Holds the state of one enumerated device property while a scene is edited: the device and its
 * name, the scene type, the field to update, a description and the picked option's value. The
 * constructor sets the five identifying fields. desc and value stay null until their setters run.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.model;

import java.io.Serializable;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;

/**
 * An enumerated device property being edited for a scene. childState is the JSON list of the
 * options (SceneConditionAction), value the picked option's value.
 */
public class DataTypeEnum implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private String childState;
    private String deviceName;
    private String sceneType;
    private SHBaseDevice device;
    private String updateField;
    private String desc;
    /**
     * Typed Object because an option's value may be text or a number. Null means nothing has been
     * picked yet.
     */
    private Object value;

    public String getChildState() {
        return childState;
    }

    public void setChildState(String childState) {
        this.childState = childState;
    }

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

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Leaves value and desc null, so readers must handle a missing choice until setValue is
     * called.
     */
    public DataTypeEnum(String childState, String deviceName, String sceneType, SHBaseDevice device, String updateField) {
        this.childState = childState;
        this.deviceName = deviceName;
        this.sceneType = sceneType;
        this.device = device;
        this.updateField = updateField;
    }
}
