/*
 * Push-ack update request that names the affected houses by id in a house_ids array.
 */
package cn.aldevia.estate.api.models.houseapi.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestHouseModifyHousePushAckState {
    @SerializedName("house_ids")
    public List<String> houseIds;

    /**
     * Keeps the caller's list itself rather than a copy, so changes made to it later still show
     * up.
     */
    public RequestHouseModifyHousePushAckState(@NonNull List<String> houseIds) {
        this.houseIds = houseIds;
    }
}
