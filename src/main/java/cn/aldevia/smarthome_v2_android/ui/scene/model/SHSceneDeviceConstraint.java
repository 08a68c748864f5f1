/*
 * Serves as the shared base for a device that a scene depends on: the device, the thing state it
 * is taken in, and the field comparisons applied to it. Subclasses pass all three to the one
 * constructor and add nothing to it. The comparisons list may be null.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.model;

import androidx.annotation.Nullable;

import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;

import java.io.Serializable;
import java.util.List;

/**
 * A device used by a scene, with the thing state it is taken in and the fields compared on it.
 */
public abstract class SHSceneDeviceConstraint implements Serializable {

    private SHBaseDevice device;
    /**
     * Subclasses default it to 1 when no state is given.
     */
    private int thingState;
    /**
     * Null when no field comparisons are attached.
     */
    @Nullable
    private List<SHConditionField> conditions;

    /**
     * Keeps the conditions list itself rather than a copy, so later changes to the caller's list
     * show up here.
     */
    public SHSceneDeviceConstraint(SHBaseDevice device, int thingState, @Nullable List<SHConditionField> conditions) {
        this.device = device;
        this.thingState = thingState;
        this.conditions = conditions;
    }

    public SHBaseDevice getDevice() {
        return device;
    }

    public void setDevice(SHBaseDevice device) {
        this.device = device;
    }

    public int getThingState() {
        return thingState;
    }

    public void setThingState(int thingState) {
        this.thingState = thingState;
    }

    @Nullable
    public List<SHConditionField> getConditions() {
        return conditions;
    }

    public void setConditions(@Nullable List<SHConditionField> conditions) {
        this.conditions = conditions;
    }
}
