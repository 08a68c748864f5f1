/*
 * Gson model holding a list of extra conditions, used by SceneThingTrigger.
 */
package cn.aldevia.estate.api.models.sceneapi;

import java.util.List;

public class SceneExtra {
    public List<SceneExtraCondition> condition;
}
