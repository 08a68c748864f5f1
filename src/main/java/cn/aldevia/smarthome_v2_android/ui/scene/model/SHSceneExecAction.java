/*
 * Describes a scene action that runs another scene, named by its id. It also carries a
 * description.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.model;

import java.io.Serializable;

/**
 * Action that runs another (manual) scene.
 */
public class SHSceneExecAction implements Serializable {

    private String sceneId;
    private String description;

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
}
