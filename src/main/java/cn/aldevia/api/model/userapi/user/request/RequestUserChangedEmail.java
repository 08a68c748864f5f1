/*
 * Gson payload of email, password and a code under the key verifycode.
 */
package cn.aldevia.api.model.userapi.user.request;

import com.google.gson.annotations.SerializedName;

public class RequestUserChangedEmail {
    public String email;
    public String password;
    @SerializedName("verifycode")
    public String verifyCode;
}
