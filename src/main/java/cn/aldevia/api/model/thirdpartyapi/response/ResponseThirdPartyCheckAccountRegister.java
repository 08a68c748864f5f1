/*
 * Response with an is_register flag and a phone string.
 */
package cn.aldevia.api.model.thirdpartyapi.response;

import com.google.gson.annotations.SerializedName;

public class ResponseThirdPartyCheckAccountRegister {
    @SerializedName("is_register")
    public boolean isRegister;
    public String phone;
}
