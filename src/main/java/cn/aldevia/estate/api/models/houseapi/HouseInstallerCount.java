/*
 * One grouped count row: area, building, unit and floor ids with a boxed Double count that stays
 * null when absent.
 */
package cn.aldevia.estate.api.models.houseapi;

import com.google.gson.annotations.SerializedName;

public class HouseInstallerCount {
    @SerializedName("area_id")
    public String areaId;
    @SerializedName("building_id")
    public String buildingId;
    @SerializedName("unit_id")
    public String unitId;
    @SerializedName("floor_id")
    public String floorId;
    public Double count;
}
