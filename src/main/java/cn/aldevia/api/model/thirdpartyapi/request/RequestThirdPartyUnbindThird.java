/*
 * Gson payload identifying an open_id together with its int source.
 */
package cn.aldevia.api.model.thirdpartyapi.request;

import com.google.gson.annotations.SerializedName;

public class RequestThirdPartyUnbindThird {
    @SerializedName("open_id")
    public String openId;
    public int source;
}
