/*
 * Carries the chosen house's id, project name and display name to the listeners of the house
 * picker.
 */
package cn.aldevia.mine.event;

/**
 * 选择房屋结果
 */
public class SelectHouseEvent {
    public String houseId;
    public String projectName;
    /**
     * 房屋名称，如 "A区-1栋-101"
     */
    public String houseName;

    public SelectHouseEvent(String houseId, String projectName, String houseName) {
        this.houseId = houseId;
        this.projectName = projectName;
        this.houseName = houseName;
    }
}
