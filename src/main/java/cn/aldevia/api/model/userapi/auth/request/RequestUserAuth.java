/*
 * Login request for a corp whose account is either an email or a phone number.
 */
package cn.aldevia.api.model.userapi.auth.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Model - RequestUserAuth
 */
public class RequestUserAuth {

    @SerializedName("corp_id")
    public String corpId;
    public String phone;
    @SerializedName("phone_zone")
    public String phoneZone;
    public String email;
    public String password;
    public String resource;

    /**
     * isEmail picks which single field receives account; the other one, plus phoneZone and
     * resource, stays null.
     */
    public RequestUserAuth(@NonNull String corpId, @NonNull String account, @NonNull String password, boolean isEmail) {
        this.corpId = corpId;
        this.password = password;
        if (isEmail) {
            this.email = account;
        } else {
            this.phone = account;
        }
    }
}
