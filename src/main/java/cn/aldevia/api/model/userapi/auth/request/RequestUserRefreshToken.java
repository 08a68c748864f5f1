/*
 * Gson payload wrapping one refresh_token string; build it empty and assign the field, or pass the
 * token to the constructor.
 */
package cn.aldevia.api.model.userapi.auth.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class RequestUserRefreshToken {
    @SerializedName("refresh_token")
    public String refreshToken;

    public RequestUserRefreshToken() {
    }

    public RequestUserRefreshToken(@NonNull String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
