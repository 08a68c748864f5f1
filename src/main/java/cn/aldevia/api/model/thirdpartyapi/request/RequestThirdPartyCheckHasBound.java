/*
 * Gson payload of corp_id, open_id and source, with no access token.
 */
package cn.aldevia.api.model.thirdpartyapi.request;

import com.google.gson.annotations.SerializedName;

public class RequestThirdPartyCheckHasBound {
    @SerializedName("corp_id")
    public String corpId;
    @SerializedName("open_id")
    public String openId;
    public int source;
}
