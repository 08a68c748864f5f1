/*
 * Gson payload for registering by phone: phone, phone_zone, nickname, corp_id, verifycode,
 * password, int source and plugin_id.
 */
package cn.aldevia.api.model.userapi.auth.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class RequestUserPhoneVerifyCodeRegister {
    public String phone;
    @SerializedName("phone_zone")
    public String phoneZone;
    public String nickname;
    @SerializedName("corp_id")
    public String corpId;
    /**
     * The key is verifycode, with no underscore.
     */
    @SerializedName("verifycode")
    public String verifyCode;
    public String password;
    public int source;
    @SerializedName("plugin_id")
    public String pluginId;

    public RequestUserPhoneVerifyCodeRegister() {
    }

    public RequestUserPhoneVerifyCodeRegister(@NonNull String phone, String nickname, @NonNull String corpId, @NonNull String verifyCode, @NonNull String password, int source) {
        this.phone = phone;
        this.nickname = nickname;
        this.corpId = corpId;
        this.verifyCode = verifyCode;
        this.password = password;
        this.source = source;
    }
}
