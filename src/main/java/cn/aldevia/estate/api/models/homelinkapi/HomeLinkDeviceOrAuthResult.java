/*
 * Result entry holding user and device ids with an int code and a msg text.
 */
package cn.aldevia.estate.api.models.homelinkapi;

import com.google.gson.annotations.SerializedName;

public class HomeLinkDeviceOrAuthResult {
    @SerializedName("user_id")
    public String userId;
    @SerializedName("device_id")
    public String deviceId;
    public int code;
    public String msg;
}
