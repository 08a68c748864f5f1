/*
 * Room record that carries both an id and a separate room_id.
 */
package cn.aldevia.estate.api.models.houseapi;

import com.google.gson.annotations.SerializedName;

public class HouseRoom {
    public String id;
    public String name;
    @SerializedName("room_id")
    public String roomId;
}
