/*
 * Gson shapes for token refresh and user info.
 */
package cn.aldevia.restful.api.app;

import com.google.gson.annotations.SerializedName;

/**
 * 用户接口的请求与应答
 */
public class UserApi {

    /**
     * POST /v2/user/token/refresh
     */
    public static class TokenRefreshRequest {
        @SerializedName("refresh_token")
        public String refreshToken;
    }

    /**
     * refreshAccessToken treats a null accessToken as failure and keeps the old refresh token when
     * refreshToken is null.
     */
    public static class TokenRefreshResponse {
        @SerializedName("access_token")
        public String accessToken;
        @SerializedName("refresh_token")
        public String refreshToken;
        /**
         * Parsed but not read by refreshAccessToken.
         */
        @SerializedName("expire_in")
        public int expireIn;
        @SerializedName("user_id")
        public int userId;
        public String authorize;
    }

    /**
     * GET /v2/user/{user_id}
     */
    public static class UserInfoResponse {
        public int id;
        public String phone;
        @SerializedName("phone_zone")
        public String phoneZone;
        public String email;
        public String nickname;
        public String avatar;
        /**
         * gender and source stay raw ints.
         */
        public int gender;
        @SerializedName("birth_date")
        public String birthDate;
        @SerializedName("create_date")
        public String createDate;
        @SerializedName("corp_id")
        public String corpId;
        public int source;
        @SerializedName("authorize_code")
        public String authorizeCode;
        @SerializedName("pwd_initialized")
        public boolean pwdInitialized;
        /**
         * The field name differs from the JSON key "is_vaild", so only the SerializedName value
         * decides what is read.
         */
        @SerializedName("is_vaild")
        public boolean isValid;
    }
}
