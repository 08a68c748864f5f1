/*
 * Request for a password-recovery captcha, sent for a corp to either an email or a phone.
 */
package cn.aldevia.api.model.userapi.auth.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Model - RequestUserGetPasswordFoundBackCaptcha
 */
public class RequestUserGetPasswordFoundBackCaptcha {

    @SerializedName("corp_id")
    public String corpId;
    public String email;
    public String phone;
    @SerializedName("phone_zone")
    public String phoneZone;

    public RequestUserGetPasswordFoundBackCaptcha() {
        // do nothing
    }

    /**
     * isEmail picks whether account goes to email or phone; the other field and phoneZone stay
     * null.
     */
    public RequestUserGetPasswordFoundBackCaptcha(@NonNull String corpId, @NonNull String account, boolean isEmail) {
        this.corpId = corpId;
        if (isEmail) {
            this.email = account;
        } else {
            this.phone = account;
        }
    }

}
