/*
 * Holds one scene of the current home: its identity, type, enabled status, display and execution
 * settings, and three containers of triggers, conditions and actions. The containers start out
 * empty, and their getters promise non-null, so a new scene can be filled in without null checks.
 * Gateways and push settings may be absent. The object is Serializable, so every value it holds
 * must be serializable too.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A scene of the current home. type 1: automatic scene (triggers, conditions, actions), type 2:
 * manual scene (actions only). status 1: enabled, 0: disabled.
 */
public class SHScene implements Serializable {

    /**
     * Value of type for an automatic scene, which uses triggers, conditions and actions.
     */
    public static final int TYPE_AUTO = 1;
    /**
     * Value of type for a manual scene, which uses only actions.
     */
    public static final int TYPE_MANUAL = 2;

    private String id;
    private String name;
    private int type;
    /**
     * 1 means enabled and 0 disabled; see isEnable.
     */
    private int status;
    /**
     * Index of the scene icon, as text.
     */
    private String iconRes;
    private String createTime;
    private String description;
    /**
     * "edge" when the scene runs on the gateway, "cloud" when it runs on the server.
     */
    private String execMode;
    /**
     * "hide" keeps the scene out of the lists.
     */
    private String displayOption;
    /**
     * Set for scenes still to be completed after an install; the id of that incomplete scene.
     */
    private String incompleteSceneId;
    /**
     * False by default; it is only set through setInvalidScene.
     */
    private boolean invalidScene;
    /**
     * Null when no gateways are recorded, which is different from an empty list.
     */
    @Nullable
    private List<SHBaseDevice> edgeGateways;
    /**
     * Push settings keyed by string. Null means none are set.
     */
    @Nullable
    private Map<String, SHPushConfig> pushConfig;
    /**
     * Starts as an empty container, so the triggers of a newly created scene can be read without a
     * null check.
     */
    @NonNull
    private SHTriggers triggers = new SHTriggers();
    @NonNull
    private SHConditions conditions = new SHConditions();
    @NonNull
    private SHActions actions = new SHActions();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * A scene is on while its status is 1.
     */
    public boolean isEnable() {
        // Any status other than 1, not just 0, reads as disabled.
        return status == 1;
    }

    public String getIconRes() {
        return iconRes;
    }

    public void setIconRes(String iconRes) {
        this.iconRes = iconRes;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExecMode() {
        return execMode;
    }

    public void setExecMode(String execMode) {
        this.execMode = execMode;
    }

    public String getDisplayOption() {
        return displayOption;
    }

    public void setDisplayOption(String displayOption) {
        this.displayOption = displayOption;
    }

    public String getIncompleteSceneId() {
        return incompleteSceneId;
    }

    public void setIncompleteSceneId(String incompleteSceneId) {
        this.incompleteSceneId = incompleteSceneId;
    }

    public boolean isInvalidScene() {
        return invalidScene;
    }

    public void setInvalidScene(boolean invalidScene) {
        this.invalidScene = invalidScene;
    }

    @Nullable
    public List<SHBaseDevice> getEdgeGateways() {
        return edgeGateways;
    }

    public void setEdgeGateways(@Nullable List<SHBaseDevice> edgeGateways) {
        this.edgeGateways = edgeGateways;
    }

    @Nullable
    public Map<String, SHPushConfig> getPushConfig() {
        return pushConfig;
    }

    public void setPushConfig(@Nullable Map<String, SHPushConfig> pushConfig) {
        this.pushConfig = pushConfig;
    }

    @NonNull
    public SHTriggers getTriggers() {
        return triggers;
    }

    public void setTriggers(@NonNull SHTriggers triggers) {
        this.triggers = triggers;
    }

    @NonNull
    public SHConditions getConditions() {
        return conditions;
    }

    /**
     * As with the triggers, pass a container rather than null, because getConditions is marked
     * non-null.
     */
    public void setConditions(@NonNull SHConditions conditions) {
        this.conditions = conditions;
    }

    @NonNull
    public SHActions getActions() {
        return actions;
    }

    /**
     * As with the triggers, pass a container rather than null, because getActions is marked
     * non-null.
     */
    public void setActions(@NonNull SHActions actions) {
        this.actions = actions;
    }

    @NonNull
    @Override
    public String toString() {
        // Shows only the id, name, type and status. Triggers, conditions and actions are left out,
        // which keeps log lines short.
        return "SHScene{id=" + id + ", name=" + name + ", type=" + type + ", status=" + status + "}";
    }
}
