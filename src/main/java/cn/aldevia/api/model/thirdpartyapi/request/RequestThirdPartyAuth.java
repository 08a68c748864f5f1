/*
 * Gson payload with corp_id, open_id, access_token and an int source, filled either field by field
 * or through the all-arguments constructor.
 */
package cn.aldevia.api.model.thirdpartyapi.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class RequestThirdPartyAuth {
    @SerializedName("corp_id")
    public String corpId;
    @SerializedName("open_id")
    public String openId;
    @SerializedName("access_token")
    public String accessToken;
    public int source;

    public RequestThirdPartyAuth() {
    }

    public RequestThirdPartyAuth(@NonNull String corpId, @NonNull String openId, @NonNull String accessToken, int source) {
        this.corpId = corpId;
        this.openId = openId;
        this.accessToken = accessToken;
        this.source = source;
    }
}
