/*
 * Gson model of one house and its place in the project hierarchy, where project, area, building,
 * unit and floor each appear as an id and name pair. Both role fields are primitive ints that read
 * 0 when absent, while the boxed status stays null. HouseDetail extends it with rooms and device
 * points.
 */
package cn.aldevia.estate.api.models.houseapi;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class House {
    public String id;
    public String name;
    @SerializedName("full_name")
    public String fullName;
    @SerializedName("project_id")
    public String projectId;
    @SerializedName("project_name")
    public String projectName;
    @SerializedName("project_location_address")
    public String projectLocationAddress;
    @SerializedName("area_id")
    public String areaId;
    @SerializedName("area_name")
    public String areaName;
    @SerializedName("building_id")
    public String buildingId;
    @SerializedName("building_name")
    public String buildingName;
    @SerializedName("unit_id")
    public String unitId;
    @SerializedName("unit_name")
    public String unitName;
    @SerializedName("floor_id")
    public String floorId;
    @SerializedName("floor_name")
    public String floorName;
    @SerializedName("home_id")
    public String homeId;
    @SerializedName("house_role")
    public int houseRole;
    @SerializedName("home_role")
    public int homeRole;
    public Integer status;
    public boolean transferred;
    /**
     * Free-form string map that stays null when the key is missing.
     */
    public Map<String, String> property;
}
