/*
 * Request and reply for third-party login.
 */
package cn.aldevia.restful.api.app;

import cn.aldevia.restful.XLinkRestfulEnum;

import com.google.gson.annotations.SerializedName;

/**
 * 第三方用户认证接口 POST /v2/user_auth_third
 */
public class ThirdPartyAuthApi {

    public static class AuthRequest {
        @SerializedName("corp_id")
        public String corpId;
        @SerializedName("access_token")
        public String accessToken;
        @SerializedName("open_id")
        public String openId;
        public String name;
        public String resource;
        /**
         * Written as its number through the IntValueEnum adapter, for example WECHAT as 4.
         */
        public XLinkRestfulEnum.UserSource source;
    }

    /**
     * Adds nothing, so the third-party reply parses exactly like UserAuthApi.UserAuthResponse.
     */
    public static class AuthResponse extends UserAuthApi.UserAuthResponse {
    }
}
