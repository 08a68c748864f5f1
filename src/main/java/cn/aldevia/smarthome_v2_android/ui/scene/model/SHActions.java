/*
 * Groups the results of an automation scene into three lists: device actions, scene-enable actions
 * and scene-execution actions. Each list starts empty, and isEmpty reports whether the scene has
 * no action at all.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自动化场景-结果
 *
 */
public class SHActions implements Serializable {
    // 设备动作
    @NonNull
    private List<SHDeviceAction> deviceActions;
    // 情景动作
    @NonNull
    private List<SHSceneEnableAction> sceneActions;
    // 执行情景
    @NonNull
    private List<SHSceneExecAction> sceneExecActions;

    public SHActions() {
        deviceActions = new ArrayList<>();
        sceneActions = new ArrayList<>();
        sceneExecActions = new ArrayList<>();
    }

    @NonNull
    public List<SHDeviceAction> getDeviceActions() {
        return deviceActions;
    }

    /**
     * The setters keep the given list itself rather than a copy, so later changes by the caller
     * show up here.
     */
    public void setDeviceActions(@NonNull List<SHDeviceAction> deviceActions) {
        this.deviceActions = deviceActions;
    }

    @NonNull
    public List<SHSceneEnableAction> getSceneActions() {
        return sceneActions;
    }

    public void setSceneActions(@NonNull List<SHSceneEnableAction> sceneActions) {
        this.sceneActions = sceneActions;
    }

    @NonNull
    public List<SHSceneExecAction> getSceneExecActions() {
        return sceneExecActions;
    }

    public void setSceneExecActions(@NonNull List<SHSceneExecAction> sceneExecActions) {
        this.sceneExecActions = sceneExecActions;
    }

    /**
     * 是否为空(没有任何Action)
     */
    public boolean isEmpty() {
        // Treats a null list as empty, since the annotations are not checked at runtime; the
        // result is true only when all three lists are null or empty.
        return (deviceActions == null || deviceActions.isEmpty())
                && (sceneActions == null || sceneActions.isEmpty())
                && (sceneExecActions == null || sceneExecActions.isEmpty());
    }
}
