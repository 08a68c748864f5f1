/*
 * Floor record linked by id to both its building and its unit.
 */
package cn.aldevia.estate.api.models.houseapi;

import com.google.gson.annotations.SerializedName;

public class HouseFloor {
    public String id;
    public String name;
    @SerializedName("building_id")
    public String buildingId;
    @SerializedName("unit_id")
    public String unitId;
}
