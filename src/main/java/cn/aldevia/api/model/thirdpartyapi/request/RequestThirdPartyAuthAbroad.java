/*
 * Adds OAuth signature parameters, which Gson writes under their snake_case names, to the base
 * third-party auth request.
 */
package cn.aldevia.api.model.thirdpartyapi.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * 接口Model - RequestThirdPartyAuthAbroad
 */
public class RequestThirdPartyAuthAbroad extends RequestThirdPartyAuth {

    @SerializedName("oauth_consumer_key")
    public String oauthConsumerKey;
    @SerializedName("oauth_signature_method")
    public String oauthSignatureMethod;
    @SerializedName("oauth_nonce")
    public String oauthNonce;
    @SerializedName("oauth_timestamp")
    public String oauthTimestamp;
    @SerializedName("oauth_signature")
    public String oauthSignature;
    @SerializedName("oauth_version")
    public String oauthVersion;

    /**
     * Leaves every field of this class null.
     */
    public RequestThirdPartyAuthAbroad() {
    }

    /**
     * Only oauthVersion is set here; the consumer key, signature method, nonce, timestamp and
     * signature stay null until assigned directly.
     */
    public RequestThirdPartyAuthAbroad(@NonNull String corpId, @NonNull String openId, @NonNull String accessToken, int source, String oauthVersion) {
        super(corpId, openId, accessToken, source);
        this.oauthVersion = oauthVersion;
    }

}
