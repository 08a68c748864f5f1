/*
 * Gson payload of corp_id, an email address and a captcha string.
 */
package cn.aldevia.api.model.userapi.auth.request;

import com.google.gson.annotations.SerializedName;

public class RequestUserSendRegisterEmailVerifyCode {
    @SerializedName("corp_id")
    public String corpId;
    public String email;
    public String captcha;
}
