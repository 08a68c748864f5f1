/*
 * Holds the state of one two-choice device property while a scene is edited: the device and its
 * name, the scene type, the field to update, a description and the picked choice. The constructor
 * fills the five identifying fields. desc and value are only set through their setters afterwards,
 * so value reads false and desc null until then.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.model;

import java.io.Serializable;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;

/**
 * A two-choice device property being edited for a scene. childState is the JSON list of the two
 * options (SceneConditionAction), value tells whether the first option's value was picked.
 */
public class DataTypeBoolean implements Serializable {

    /**
     * A fixed serialVersionUID keeps already serialized instances readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String childState;
    private String deviceName;
    private String sceneType;
    private SHBaseDevice device;
    private String updateField;
    private String desc;
    /**
     * True means the first option in childState was picked. False covers both the second option
     * and "not yet chosen", because a new object starts false.
     */
    private boolean value;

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

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    /**
     * Does not touch desc or value; callers that show or save the choice must call setValue and
     * setDesc after building the object.
     */
    public DataTypeBoolean(String childState, String deviceName, String sceneType, SHBaseDevice device, String updateField) {
        this.childState = childState;
        this.deviceName = deviceName;
        this.sceneType = sceneType;
        this.device = device;
        this.updateField = updateField;
    }
}
