package cn.aldevia.home.sdk.module.scene.model;

import java.io.Serializable;

/**
 * 场景动作，按 type 区分："scene" 执行场景，"invoke_service" 调用设备服务，"scene_enable" 启用/停用场景
 */
public class XGAction implements Serializable {
    public String type;

    public String getType() {
        return type;
    }
}
