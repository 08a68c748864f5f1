/*
 * Gson payload for registering by email: corp_id, email, verification code, password, nickname,
 * int source and plugin_id.
 */
package cn.aldevia.api.model.userapi.auth.request;

import com.google.gson.annotations.SerializedName;

public class RequestUserEmailVerifyCodeRegister {
    @SerializedName("corp_id")
    public String corpId;
    public String email;
    /**
     * Serialized as verifycode, one word with no underscore.
     */
    @SerializedName("verifycode")
    public String verifyCode;
    public String password;
    public String nickname;
    public int source;
    @SerializedName("plugin_id")
    public String pluginId;
}
