package cn.aldevia.estate.api.models.sceneapi.response;

import cn.aldevia.api.model.BaseStatusResponse;
import cn.aldevia.estate.api.models.sceneapi.SceneIncomplete;

import java.util.List;

public class ResponseSceneGetIncompleteScenes extends BaseStatusResponse<ResponseSceneGetIncompleteScenes.IncompleteScenes> {
    /**
     * Scenes a project installer left for the owner to complete.
     */
    public static class IncompleteScenes {
        public List<SceneIncomplete> scenes;
    }
}
