/*
 * Request body for a phone-change SMS captcha; the one-argument constructor fills only phone, so
 * phone_zone stays null unless it is set.
 */
package cn.aldevia.api.model.userapi.user.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class RequestUserSendChangedPhoneSmsCapcha {
    public String phone;
    @SerializedName("phone_zone")
    public String phoneZone;

    public RequestUserSendChangedPhoneSmsCapcha() {
    }

    public RequestUserSendChangedPhoneSmsCapcha(@NonNull String phone) {
        this.phone = phone;
    }
}
