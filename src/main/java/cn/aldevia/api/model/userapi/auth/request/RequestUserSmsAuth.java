/*
 * Gson payload for SMS sign-in: corp_id, phone, phone_zone, a code under verifycode, captcha and
 * resource.
 */
package cn.aldevia.api.model.userapi.auth.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class RequestUserSmsAuth {
    @SerializedName("corp_id")
    public String corpId;
    public String phone;
    @SerializedName("phone_zone")
    public String phoneZone;
    @SerializedName("verifycode")
    public String verifyCode;
    public String captcha;
    public String resource;

    public RequestUserSmsAuth() {
    }

    /**
     * Fills only corpId, phone and verifyCode; phoneZone, captcha and resource stay null until
     * they are assigned.
     */
    public RequestUserSmsAuth(@NonNull String corpId, @NonNull String phone, @NonNull String verifyCode) {
        this.corpId = corpId;
        this.phone = phone;
        this.verifyCode = verifyCode;
    }
}
