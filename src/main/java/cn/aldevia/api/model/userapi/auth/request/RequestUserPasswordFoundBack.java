/*
 * Gson payload for resetting a password by phone or by email, using a verification code and
 * new_password.
 */
package cn.aldevia.api.model.userapi.auth.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class RequestUserPasswordFoundBack {
    @SerializedName("corp_id")
    public String corpId;
    public String phone;
    @SerializedName("phone_zone")
    public String phoneZone;
    public String email;
    @SerializedName("verifycode")
    public String verifyCode;
    @SerializedName("new_password")
    public String newPassword;

    public RequestUserPasswordFoundBack() {
    }

    /**
     * isEmail picks the target field: true puts account into email and leaves phone null, while
     * false does the reverse; phoneZone is not set by this constructor.
     */
    public RequestUserPasswordFoundBack(@NonNull String corpId, @NonNull String account, @NonNull String verifyCode, @NonNull String newPassword, boolean isEmail) {
        this.corpId = corpId;
        this.verifyCode = verifyCode;
        this.newPassword = newPassword;
        if (isEmail) {
            this.email = account;
        } else {
            this.phone = account;
        }
    }
}
