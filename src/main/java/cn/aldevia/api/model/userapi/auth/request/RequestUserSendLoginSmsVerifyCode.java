/*
 * Gson payload of corp_id, phone, phone_zone and a captcha string.
 */
package cn.aldevia.api.model.userapi.auth.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class RequestUserSendLoginSmsVerifyCode {
    @SerializedName("corp_id")
    public String corpId;
    public String phone;
    @SerializedName("phone_zone")
    public String phoneZone;
    public String captcha;

    public RequestUserSendLoginSmsVerifyCode() {
    }

    /**
     * Sets only corpId and phone; phoneZone and captcha remain null until they are assigned.
     */
    public RequestUserSendLoginSmsVerifyCode(@NonNull String corpId, @NonNull String phone) {
        this.corpId = corpId;
        this.phone = phone;
    }
}
