/*
 * Request that sends a batch of device points together with an operation code, both set by the
 * constructor.
 */
package cn.aldevia.estate.api.models.houseapi.request;

import androidx.annotation.NonNull;

import cn.aldevia.estate.api.models.houseapi.HouseDevicePoint;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * op 1 installs the devices on the points, 2 uninstalls them.
 */
public class RequestHouseModifyDevicePointInstallDevice {
    public int op;
    /**
     * Serialized as device_points; the non-null annotation is only a lint hint, and the list is
     * stored without copying, so later changes by the caller show up in the request.
     */
    @SerializedName("device_points")
    public List<HouseDevicePoint> devicePoints;

    public RequestHouseModifyDevicePointInstallDevice(int op, @NonNull List<HouseDevicePoint> devicePoints) {
        this.op = op;
        this.devicePoints = devicePoints;
    }
}
