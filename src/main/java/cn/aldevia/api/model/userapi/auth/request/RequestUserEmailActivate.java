/*
 * Gson payload with corp_id, an email address and a code string.
 */
package cn.aldevia.api.model.userapi.auth.request;

import com.google.gson.annotations.SerializedName;

public class RequestUserEmailActivate {
    @SerializedName("corp_id")
    public String corpId;
    public String email;
    public String code;
}
