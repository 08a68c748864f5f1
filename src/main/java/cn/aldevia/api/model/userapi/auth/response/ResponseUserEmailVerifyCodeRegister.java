/*
 * Response with user_id and email, the same shape as ResponseUserEmailRegister.
 */
package cn.aldevia.api.model.userapi.auth.response;

import com.google.gson.annotations.SerializedName;

public class ResponseUserEmailVerifyCodeRegister {
    @SerializedName("user_id")
    public int userId;
    public String email;
}
