/*
 * Base for scene preconditions. Each subclass constructor sets type to "time_range" or
 * "tml_attribute", telling readers which fields apply.
 */
package cn.aldevia.home.sdk.module.scene.model;

import java.io.Serializable;

/**
 * 场景执行前提，按 type 区分："time_range" 时间段，"tml_attribute" 物模型属性
 */
public class XGCondition implements Serializable {
    public String type;

    public String getType() {
        return type;
    }
}
