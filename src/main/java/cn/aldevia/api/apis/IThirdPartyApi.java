/*
 * Declares Retrofit POST calls for third-party sign-in and account binding, each sending
 * caller-built JSON text and returning the body as a String. The first five use fixed
 * /v2/user_auth_third paths; the last four put an int user_id into a /v2/user/{user_id}/third
 * path.
 */
package cn.aldevia.api.apis;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 第三方账号登录与绑定接口
 */
public interface IThirdPartyApi {

    @Headers("Content-Type: application/json")
    @POST("/v2/user_auth_third")
    Call<String> postThirdPartyAuth(@Body String body);

    /**
     * Same body style as postThirdPartyAuth, differing only by the abroad path segment.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user_auth_third/abroad")
    Call<String> postThirdPartyAuthAbroad(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user_auth_third/check-register")
    Call<String> postThirdPartyCheckAccountRegister(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user_auth_third/bind-phone")
    Call<String> postThirdPartyAuthWithBindPhone(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user_auth_third/check-bound")
    Call<String> postThirdPartyCheckHasBound(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/third/init-password")
    Call<String> postThirdPartyInitPwd(@Path("user_id") int user_id, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/third/bind")
    Call<String> postThirdPartyBindThird(@Path("user_id") int user_id, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/third/unbind")
    Call<String> postThirdPartyUnbindThird(@Path("user_id") int user_id, @Body String body);

    /**
     * bind-abroad sits beside bind and unbind under the same user path.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/third/bind-abroad")
    Call<String> postThirdPartyBindThirdAbroad(@Path("user_id") int user_id, @Body String body);
}
