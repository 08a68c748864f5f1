/*
 * Gson bodies for the two login routes, password login and SMS-code login; both are answered with
 * the same token set.
 */
package cn.aldevia.restful.api.app;

import com.google.gson.annotations.SerializedName;

/**
 * 用户登录认证接口的请求与应答
 */
public class UserAuthApi {

    /**
     * POST /v2/user_auth
     */
    public static class UserAuthRequest {
        @SerializedName("corp_id")
        public String corpId;
        public String phone;
        @SerializedName("phone_zone")
        public String phoneZone;
        public String email;
        public String password;
        public String resource;
    }

    public static class UserAuthResponse {
        @SerializedName("access_token")
        public String accessToken;
        @SerializedName("refresh_token")
        public String refreshToken;
        @SerializedName("expire_in")
        public int expireIn;
        @SerializedName("user_id")
        public int userId;
        public String authorize;
    }

    /**
     * POST /v2/user_auth_sms
     */
    public static class UserSmsAuthRequest {
        @SerializedName("corp_id")
        public String corpId;
        public String phone;
        @SerializedName("phone_zone")
        public String phoneZone;
        public String verifycode;
        public String resource;
    }

    /**
     * Adds no fields, so an SMS login reply parses exactly like a password login reply.
     */
    public static class UserSmsAuthResponse extends UserAuthResponse {
    }
}
