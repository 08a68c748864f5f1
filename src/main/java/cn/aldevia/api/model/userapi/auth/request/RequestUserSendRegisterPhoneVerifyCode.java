/*
 * Request asking for a registration verification code to be sent to a phone, with an optional
 * captcha and phone zone.
 */
package cn.aldevia.api.model.userapi.auth.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Model - RequestUserSendRegisterPhoneVerifyCode
 */
public class RequestUserSendRegisterPhoneVerifyCode {

    @SerializedName("corp_id")
    public String corpId;
    public String phone;
    public String captcha;//	验证码	选填
    @SerializedName("phone_zone")
    public String phoneZone;//	手机区号	选填

    public RequestUserSendRegisterPhoneVerifyCode() {
        // do nothing
    }

    /**
     * Sets only the required corp id and phone; captcha and phoneZone stay null unless assigned.
     */
    public RequestUserSendRegisterPhoneVerifyCode(@NonNull String corpId, @NonNull String phone) {
        this.corpId = corpId;
        this.phone = phone;
    }
}
