/*
 * Response with access and refresh tokens and expire_in, but without the user_id and authorize
 * fields of ResponseUserAuth.
 */
package cn.aldevia.api.model.userapi.auth.response;

import com.google.gson.annotations.SerializedName;

public class ResponseUserTokenRefresh {
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("refresh_token")
    public String refreshToken;
    @SerializedName("expire_in")
    public int expireIn;
}
