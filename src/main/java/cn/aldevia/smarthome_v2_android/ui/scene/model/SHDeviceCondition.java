package cn.aldevia.smarthome_v2_android.ui.scene.model;

import androidx.annotation.Nullable;

import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;

import java.util.List;

/**
 * 自动化场景-设备条件: the device whose fields must hold for the scene to run.
 */
public class SHDeviceCondition extends SHSceneDeviceConstraint {

    /**
     * A new one is taken in thing state 1, as device actions are.
     */
    public SHDeviceCondition(SHBaseDevice device, @Nullable List<SHConditionField> conditions) {
        this(device, 1, conditions);
    }

    public SHDeviceCondition(SHBaseDevice device, int thingState, @Nullable List<SHConditionField> conditions) {
        super(device, thingState, conditions);
    }
}
