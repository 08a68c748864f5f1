/*
 * Gson model of a building, linked upward to its area and project by id.
 */
package cn.aldevia.estate.api.models.houseapi;

import com.google.gson.annotations.SerializedName;

public class HouseBuilding {
    public String id;
    public String name;
    @SerializedName("area_id")
    public String areaId;
    @SerializedName("project_id")
    public String projectId;
}
