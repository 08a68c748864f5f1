/*
 * Response carrying user_id, access and refresh tokens and expire_in, matching ResponseUserAuth
 * except that it has no authorize field.
 */
package cn.aldevia.api.model.pluginapi.response;

import com.google.gson.annotations.SerializedName;

public class ResponsePluginVerifyToken {
    @SerializedName("user_id")
    public int userId;
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("refresh_token")
    public String refreshToken;
    @SerializedName("expire_in")
    public int expireIn;
}
