package cn.aldevia.estate.api.models.sceneapi;

import java.util.List;

/**
 * exec: batch runs the actions together.
 */
public class SceneActionObject {
    public String exec;
    public List<SceneAction> list;
}
