/*
 * Gson payload naming one device by a string id under device_id.
 */
package cn.aldevia.api.model.homeapi.request;

import com.google.gson.annotations.SerializedName;

public class RequestHomeRoomDeleteSingleDevice {
    @SerializedName("device_id")
    public String deviceId;
}
