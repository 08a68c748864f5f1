/*
 * Gson payload of corp_id, phone and phone_zone, with the code sent under verifycode.
 */
package cn.aldevia.api.model.userapi.auth.request;

import com.google.gson.annotations.SerializedName;

public class RequestUserVerifyPhoneVerifyCode {
    @SerializedName("corp_id")
    public String corpId;
    public String phone;
    @SerializedName("phone_zone")
    public String phoneZone;
    @SerializedName("verifycode")
    public String verifyCode;
}
