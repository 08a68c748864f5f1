package cn.aldevia.home.sdk.module.scene.model;

import java.io.Serializable;

/**
 * 场景触发条件，按 type 区分："timer" 定时，"tml" 物模型属性/事件
 */
public class XGTrigger implements Serializable {
    public String type;

    public String getType() {
        return type;
    }
}
