/*
 * Request body for creating a scene that adds nothing to SceneCreated; it is built either empty or
 * from an existing SceneCreated handed to the parent constructor.
 */
package cn.aldevia.estate.api.models.sceneapi.request;

import androidx.annotation.NonNull;

import cn.aldevia.estate.api.models.sceneapi.SceneCreated;

public class RequestSceneCreateScene extends SceneCreated {

    public RequestSceneCreateScene() {
        super();
    }

    public RequestSceneCreateScene(@NonNull SceneCreated sceneCreated) {
        super(sceneCreated);
    }
}
