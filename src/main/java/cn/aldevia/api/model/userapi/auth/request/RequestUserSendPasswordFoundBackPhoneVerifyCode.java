/*
 * Gson payload of corp_id, phone, phone_zone, email and a captcha string.
 */
package cn.aldevia.api.model.userapi.auth.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class RequestUserSendPasswordFoundBackPhoneVerifyCode {
    @SerializedName("corp_id")
    public String corpId;
    public String phone;
    @SerializedName("phone_zone")
    public String phoneZone;
    public String email;
    public String captcha;

    public RequestUserSendPasswordFoundBackPhoneVerifyCode() {
    }

    /**
     * isEmail routes account into email when true and into phone when false, so only one of the
     * two is assigned; captcha and phoneZone stay null.
     */
    public RequestUserSendPasswordFoundBackPhoneVerifyCode(@NonNull String corpId, @NonNull String account, boolean isEmail) {
        this.corpId = corpId;
        if (isEmail) {
            this.email = account;
        } else {
            this.phone = account;
        }
    }
}
