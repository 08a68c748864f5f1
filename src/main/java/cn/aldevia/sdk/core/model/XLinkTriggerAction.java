/*
 * Contract for trigger rule actions: a numeric action type plus cloning and JSON output, both as
 * an object and as a string.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.json.JSONObject;

import org.jetbrains.annotations.NotNull;

/**
 * 触发规则的动作：1 数据点，2 设备组，3 联动
 */
public interface XLinkTriggerAction {

    int getActionType();

    @NotNull
    XLinkTriggerAction clone();

    @NotNull
    JSONObject toJsonObj();

    @NotNull
    String toJson();
}
