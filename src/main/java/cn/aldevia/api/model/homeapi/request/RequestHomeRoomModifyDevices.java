package cn.aldevia.api.model.homeapi.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * opt selects what happens to the listed devices (the room page sends 3).
 */
public class RequestHomeRoomModifyDevices {
    public int opt;
    @SerializedName("device_ids")
    public List<Integer> deviceIds;
}
