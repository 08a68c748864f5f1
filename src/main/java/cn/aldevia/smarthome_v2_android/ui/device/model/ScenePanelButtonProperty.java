/*
 * Mutable bean describing one scene panel button. It holds the device property the button maps to,
 * its label, the scene bound to it, a separate manual-mode target scene with name and icon, and
 * enabled and invalid flags. Getters and setters do no checks, so the strings stay null and both
 * flags false until set.
 */
package cn.aldevia.smarthome_v2_android.ui.device.model;

public class ScenePanelButtonProperty {

    /**
     * 属性名
     */
    private String propertyName;
    /**
     * 按钮名称
     */
    private String buttonName;
    /**
     * 关联的场景id
     */
    private String associateSceneId;
    /**
     * 手动模式关联的场景id
     */
    private String targetManualSceneId;
    /**
     * 手动模式关联的场景名称
     */
    private String targetManualName;
    /**
     * 手动模式关联的场景icon
     */
    private String targetManualIcon;

    /**
     * 是否已启用
     */
    private boolean enabled;

    /**
     * 是否已失效
     */
    private boolean invalid;

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getAssociateSceneId() {
        return associateSceneId;
    }

    public void setAssociateSceneId(String associateSceneId) {
        this.associateSceneId = associateSceneId;
    }

    /**
     * The manual-mode id, name and icon have separate setters, and nothing ties them together, so
     * changing the id does not update the name or icon.
     */
    public String getTargetManualSceneId() {
        return targetManualSceneId;
    }

    public void setTargetManualSceneId(String targetManualSceneId) {
        this.targetManualSceneId = targetManualSceneId;
    }

    public String getTargetManualName() {
        return targetManualName;
    }

    public void setTargetManualName(String targetManualName) {
        this.targetManualName = targetManualName;
    }

    public String getTargetManualIcon() {
        return targetManualIcon;
    }

    public void setTargetManualIcon(String targetManualIcon) {
        this.targetManualIcon = targetManualIcon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * enabled and invalid are independent flags; nothing in this class keeps them consistent, so a
     * button can be both enabled and invalid.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }
}
