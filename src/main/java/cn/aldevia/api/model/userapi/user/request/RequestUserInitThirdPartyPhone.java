/*
 * Request body with phone, zone, verification code and password; Gson writes the zone and code
 * under phone_zone and verifycode.
 */
package cn.aldevia.api.model.userapi.user.request;

import com.google.gson.annotations.SerializedName;

public class RequestUserInitThirdPartyPhone {
    public String phone;
    @SerializedName("phone_zone")
    public String phoneZone;
    @SerializedName("verifycode")
    public String verifyCode;
    public String password;
}
