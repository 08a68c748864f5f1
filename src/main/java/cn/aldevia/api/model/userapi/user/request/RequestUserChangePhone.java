/*
 * Gson payload of phone, phone_zone, password and a code sent under the key verifycode.
 */
package cn.aldevia.api.model.userapi.user.request;

import com.google.gson.annotations.SerializedName;

public class RequestUserChangePhone {
    public String phone;
    @SerializedName("phone_zone")
    public String phoneZone;
    public String password;
    @SerializedName("verifycode")
    public String verifyCode;
}
