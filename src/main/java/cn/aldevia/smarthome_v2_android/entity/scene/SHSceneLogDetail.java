package cn.aldevia.smarthome_v2_android.entity.scene;

import java.util.List;
import cn.aldevia.base.model.ActionLog;

/**
 * One scene run from the scene log, with a row per action.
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

}
