/*
 * Extends the base third-party auth request with a phone number, verification code and phone zone
 * for binding a phone.
 */
package cn.aldevia.api.model.thirdpartyapi.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * 接口Model - RequestThirdPartyAuthWithBindPhone
 */
public class RequestThirdPartyAuthWithBindPhone extends RequestThirdPartyAuth {

    public String phone;
    @SerializedName("verifycode")
    public String verifyCode;
    @SerializedName("phone_zone")
    public String phoneZone;

    public RequestThirdPartyAuthWithBindPhone() {
    }

    /**
     * Sets phone and verifyCode only; phoneZone stays null unless assigned directly.
     */
    public RequestThirdPartyAuthWithBindPhone(@NonNull String corpId, @NonNull String openId, @NonNull String accessToken, int source, String phone, String verifyCode) {
        super(corpId, openId, accessToken, source);
        this.phone = phone;
        this.verifyCode = verifyCode;
    }

}
