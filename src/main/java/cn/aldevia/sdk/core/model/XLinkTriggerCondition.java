/*
 * Contract for trigger rule conditions: a numeric condition type plus cloning and JSON output,
 * both as an object and as a string.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.json.JSONObject;

import org.jetbrains.annotations.NotNull;

/**
 * 触发规则的条件，类型 1-7 见 XLinkTriggerUtil
 */
public interface XLinkTriggerCondition {

    int getConditionType();

    @NotNull
    XLinkTriggerCondition clone();

    @NotNull
    JSONObject toJsonObj();

    @NotNull
    String toJson();
}
