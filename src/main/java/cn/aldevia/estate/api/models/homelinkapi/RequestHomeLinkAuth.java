/*
 * Request body for the auth call; the constructor sets the four required ids, while scope,
 * redirect_uri and state stay null until the caller sets them.
 */
package cn.aldevia.estate.api.models.homelinkapi;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class RequestHomeLinkAuth {
	@SerializedName("client_id")
	public String clientId;
	@SerializedName("redirect_uri")
	public String redirectUri;
	/**
	 * Starts as "code", so this value is sent unless the caller overwrites it.
	 */
	@SerializedName("response_type")
	public String responseType = "code";
	public String scope;
	@SerializedName("corp_id")
	public String corpId;
	@SerializedName("user_token")
	public String userToken;
	@SerializedName("user_id")
	public String userId;
	public String state;

	public RequestHomeLinkAuth(@NonNull String clientId, @NonNull String corpId, @NonNull String userToken, @NonNull String userId) {
		this.clientId = clientId;
		this.corpId = corpId;
		this.userToken = userToken;
		this.userId = userId;
	}
}
