/*
 * A house plus its room list and device points, the payload of the house detail response.
 */
package cn.aldevia.estate.api.models.houseapi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HouseDetail extends House {
    public List<HouseRoom> rooms;
    @SerializedName("device_points")
    public List<HouseDevicePoint> devicePoints;
}
