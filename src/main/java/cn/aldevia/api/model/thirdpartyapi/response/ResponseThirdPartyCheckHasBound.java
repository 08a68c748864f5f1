/*
 * Response with one is_bound flag, which is false when the key is missing.
 */
package cn.aldevia.api.model.thirdpartyapi.response;

import com.google.gson.annotations.SerializedName;

public class ResponseThirdPartyCheckHasBound {
    @SerializedName("is_bound")
    public boolean isBound;
}
