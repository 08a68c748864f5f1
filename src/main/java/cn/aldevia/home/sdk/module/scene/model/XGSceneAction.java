/*
 * Scene action running the scene named by sceneId, which Gson writes as scene_id; type is fixed to
 * "scene".
 */
package cn.aldevia.home.sdk.module.scene.model;

import com.google.gson.annotations.SerializedName;

/**
 * 执行另一个场景
 */
public class XGSceneAction extends XGAction {
    @SerializedName("scene_id")
    public String sceneId;

    public XGSceneAction() {
        type = "scene";
    }
}
