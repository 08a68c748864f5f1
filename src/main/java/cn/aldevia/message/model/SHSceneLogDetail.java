/*
 * Holds one scene run's log and derives its result from the action logs. isSuccess and getContent
 * both count failed ActionLog entries through getFailedCount, so they always agree. expanded is a
 * display flag stored on the model.
 */
package cn.aldevia.message.model;

import cn.aldevia.base.model.ActionLog;

import java.util.List;

/**
 * 一次场景执行的日志：场景名、执行时间，以及每个动作一行的执行结果
 */
public class SHSceneLogDetail {

    private String id;
    private String name;
    private String time;
    private boolean expanded;
    private List<ActionLog> actionLogs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<ActionLog> getActionLogs() {
        return actionLogs;
    }

    public void setActionLogs(List<ActionLog> actionLogs) {
        this.actionLogs = actionLogs;
    }

    /**
     * 执行成功：每个动作都成功（没有动作时也算成功）
     */
    public boolean isSuccess() {
        return getFailedCount() == 0;
    }

    /**
     * 日志摘要：全部成功为“执行成功”，否则说明失败的动作个数
     */
    public String getContent() {
        int failed = getFailedCount();
        if (failed == 0) {
            return "执行成功";
        }
        // For example, two failing actions out of five give "2个动作执行失败".
        return failed + "个动作执行失败";
    }

    private int getFailedCount() {
        int failed = 0;
        // A null list counts as zero failures, so a log without actions reads as successful.
        if (actionLogs != null) {
            for (ActionLog actionLog : actionLogs) {
                if (!actionLog.isSuccess()) {
                    failed++;
                }
            }
        }
        return failed;
    }
}
