/*
 * Gson model holding the invite_code string returned for a share.
 */
package cn.aldevia.api.model.deviceapi.response;

import com.google.gson.annotations.SerializedName;

public class ResponseDeviceShareDevice {
    @SerializedName("invite_code")
    public String inviteCode;
}
