/*
 * Device point room request: the constructor sets only the installed flag and leaves room_id null
 * until it is assigned.
 */
package cn.aldevia.estate.api.models.houseapi.request;

import com.google.gson.annotations.SerializedName;

public class RequestHouseModifyDevicePointInstallRoom {
    public boolean installed;
    @SerializedName("room_id")
    public String roomId;

    public RequestHouseModifyDevicePointInstallRoom(boolean installed) {
        this.installed = installed;
    }
}
