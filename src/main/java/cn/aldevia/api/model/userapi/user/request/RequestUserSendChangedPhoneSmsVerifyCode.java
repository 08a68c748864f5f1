/*
 * Request body carrying a phone, its phone_zone and a captcha answer; the one-argument constructor
 * sets only phone, leaving zone and captcha null.
 */
package cn.aldevia.api.model.userapi.user.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class RequestUserSendChangedPhoneSmsVerifyCode {
    public String phone;
    @SerializedName("phone_zone")
    public String phoneZone;
    public String captcha;

    public RequestUserSendChangedPhoneSmsVerifyCode() {
    }

    public RequestUserSendChangedPhoneSmsVerifyCode(@NonNull String phone) {
        this.phone = phone;
    }
}
