/*
 * Represents a device action in a scene as a device constraint whose condition list is marked
 * deprecated for this use.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.model;

import androidx.annotation.NonNull;

import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;

import java.util.List;

public class SHDeviceAction extends SHSceneDeviceConstraint {
    public SHDeviceAction(SHBaseDevice baseDevice) {
        // Defaults the thing state to 1.
        this(baseDevice, 1);
    }

    public SHDeviceAction(SHBaseDevice baseDevices, int thingState) {
        // Passes null as the superclass constructor's third argument.
        super(baseDevices, thingState, null);
    }

    @NonNull
    @Override
    public SHBaseDevice getDevice() {
        return super.getDevice();
    }

    @Deprecated
    @Override
    public List<SHConditionField> getConditions() {
        return super.getConditions();
    }

    @Deprecated
    @Override
    public void setConditions(List<SHConditionField> conditions) {
        super.setConditions(conditions);
    }
}
