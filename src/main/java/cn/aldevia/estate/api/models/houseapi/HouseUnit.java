/*
 * Unit record holding its id, its name and the owning building's id.
 */
package cn.aldevia.estate.api.models.houseapi;

import com.google.gson.annotations.SerializedName;

public class HouseUnit {
    public String id;
    public String name;
    @SerializedName("building_id")
    public String buildingId;
}
