/*
 * Gson body naming the int device_id plus user, mode and authority strings, with expire as a plain
 * int.
 */
package cn.aldevia.api.model.deviceapi.request;

import com.google.gson.annotations.SerializedName;

public class RequestDeviceShareDevice {
    @SerializedName("device_id")
    public int deviceId;
    public String user;
    public int expire;
    public String mode;
    public String authority;
}
