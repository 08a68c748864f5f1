/*
 * Carries the chosen project's id and name to listeners of the project picker.
 */
package cn.aldevia.mine.event;

/**
 * 选择项目结果
 */
public class SelectProjectEvent {
    public String projectId;
    public String projectName;

    public SelectProjectEvent(String projectId, String projectName) {
        this.projectId = projectId;
        this.projectName = projectName;
    }
}
