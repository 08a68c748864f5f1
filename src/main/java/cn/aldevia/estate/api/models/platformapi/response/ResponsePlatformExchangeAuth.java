/*
 * Auth exchange result: an access token plus expire_in as an int, which is 0 if absent.
 */
package cn.aldevia.estate.api.models.platformapi.response;

import com.google.gson.annotations.SerializedName;

public class ResponsePlatformExchangeAuth {
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("expire_in")
    public int expireIn;
}
