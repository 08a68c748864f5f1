/*
 * SMS verify code request: the constructor fills only the phone, leaving the phone zone and
 * captcha null until the caller sets them.
 */
package cn.aldevia.estate.api.models.houseapi.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class RequestHouseSendOwnerCertificateSmsVerifyCode {
    public String phone;
    @SerializedName("phone_zone")
    public String phoneZone;
    public String captcha;

    public RequestHouseSendOwnerCertificateSmsVerifyCode(@NonNull String phone) {
        this.phone = phone;
    }
}
