/*
 * Modify-scene body: every SceneCreated field plus an int status.
 */
package cn.aldevia.estate.api.models.sceneapi.request;

import androidx.annotation.NonNull;

import cn.aldevia.estate.api.models.sceneapi.SceneCreated;

public class RequestSceneModifyScene extends SceneCreated {
    public int status;

    public RequestSceneModifyScene() {
        super();
    }

    /**
     * Copies through the shallow SceneCreated copy; status is left at 0.
     */
    public RequestSceneModifyScene(@NonNull SceneCreated sceneCreated) {
        super(sceneCreated);
    }
}
