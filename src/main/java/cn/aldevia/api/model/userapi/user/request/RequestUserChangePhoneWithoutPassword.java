/*
 * Gson payload of phone, phone_zone and a code under verifycode, with no password field.
 */
package cn.aldevia.api.model.userapi.user.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class RequestUserChangePhoneWithoutPassword {
    public String phone;
    @SerializedName("phone_zone")
    public String phoneZone;
    @SerializedName("verifycode")
    public String verifyCode;

    public RequestUserChangePhoneWithoutPassword() {
    }

    /**
     * Sets only phone and verifyCode; phoneZone stays null unless it is assigned afterwards.
     */
    public RequestUserChangePhoneWithoutPassword(@NonNull String phone, @NonNull String verifyCode) {
        this.phone = phone;
        this.verifyCode = verifyCode;
    }
}
