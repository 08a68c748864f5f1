/*
 * Describes a scene action that switches another scene, named by its id, on or off. It also
 * carries a description.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.model;

import java.io.Serializable;

/**
 * Action that switches another scene on or off.
 */
public class SHSceneEnableAction implements Serializable {

    private String sceneId;
    private String description;
    /**
     * True switches the target scene on and false switches it off. A new instance starts at false.
     */
    private boolean enable;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
