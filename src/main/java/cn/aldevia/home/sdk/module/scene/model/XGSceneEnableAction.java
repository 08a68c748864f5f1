/*
 * Scene action carrying a target scene_id and an enable flag; its constructor fixes type to
 * "scene_enable".
 */
package cn.aldevia.home.sdk.module.scene.model;

import com.google.gson.annotations.SerializedName;

/**
 * 启用或停用一个场景
 */
public class XGSceneEnableAction extends XGAction {
    @SerializedName("scene_id")
    public String sceneId;
    public boolean enable;

    public XGSceneEnableAction() {
        type = "scene_enable";
    }
}
