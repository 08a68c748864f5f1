/*
 * Inherits every bind field and adds an oauth_version string.
 */
package cn.aldevia.api.model.thirdpartyapi.request;

import com.google.gson.annotations.SerializedName;

public class RequestThirdPartyBindThirdAbroad extends RequestThirdPartyBindThird {
    @SerializedName("oauth_version")
    public String oauthVersion;
}
