/*
 * Declares the user-account HTTP endpoints as a Retrofit service interface, so a Retrofit instance
 * turns each method into a Call that is sent only when executed or enqueued. Nearly every method
 * takes its request body as a String the caller has already built, and a fixed Content-Type header
 * labels it as JSON. Path placeholders are filled from the int user id or a key. The avatar upload
 * instead takes an OkHttp RequestBody. All responses are typed as String, so parsing them is left
 * to the caller.
 */
package cn.aldevia.api.apis;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path segment the base URL itself carries.
 */
public interface IUserApi {

    /**
     * The String body is turned into bytes by whichever converter the Retrofit instance registers
     * for String; the header here only sets the declared media type.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user_auth_sms/captcha")
    Call<String> posUserGetLoginSmsCaptcha(@Body String body);

    /**
     * user_id is written in decimal into the path, e.g. 42 gives /v2/user/42/init_phone.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/init_phone")
    Call<String> postUserInitThirdPartyPhone(@Path("user_id")int user_id,@Body String body);

    @GET("/v2/user/{user_id}/property")
    @Headers("Content-Type: application/json")
    Call<String> getUserProperty(@Path("user_id") int user_id);


    /**
     * Retrofit percent-encodes key as one path segment because encoded is left false, e.g. key "a
     * b" becomes /property/a%20b.
     */
    @GET("/v2/user/{user_id}/property/{key}")
    @Headers("Content-Type: application/json")
    Call<String> getUserSingleProperty(@Path("user_id") int user_id,@Path("key") String key);


    /**
     * Shares its path with putUserModifyProperty below, so only the HTTP verb tells the two
     * requests apart.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/property")
    Call<String> postUserSetProperty(@Path("user_id")int user_id ,@Body String body);


    /**
     * Same path as getUserSingleProperty, so a key must be encoded the same way to address the
     * same entry.
     */
    @DELETE("/v2/user/{user_id}/property/{key}")
    @Headers("Content-Type: application/json")
    Call<String> deleteUserSingleProperty(@Path("user_id") int user_id, @Path("key") String key);


    @GET("/v2/user/{user_id}/open_info")
    @Headers("Content-Type: application/json")
    Call<String> getUserOpenInfo(@Path("user_id") int user_id);

    @GET("/v2/user/{user_id}")
    @Headers("Content-Type: application/json")
    Call<String> getUserDetailInfo(@Path("user_id") int user_id);

    /**
     * Posts to /v2/user_auth_sms, a separate path from postUserAuth, so the two login requests go
     * to different resources.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user_auth_sms")
    Call<String> postUserSmsAuth(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user_auth")
    Call<String> postUserAuth(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user_register/captcha")
    Call<String> postUserGetRegisterCaptcha(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user_register/verifycode")
    Call<String> postUserSendRegisterPhoneVerifyCode(@Body String body);

    /**
     * postUserEmailRegister posts to this same path, so the two calls differ only in the body the
     * caller builds.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user_register")
    Call<String> postUserPhoneVerifyCodeRegister(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user_email_activate")
    Call<String> postUserEmailActivate(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user_register")
    Call<String> postUserEmailRegister(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user_register/email/verifycode")
    Call<String> postUserSendRegisterEmailVerifyCode(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user_register/email")
    Call<String> postUserEmailVerifyCodeRegister(@Body String body);

    /**
     * Neither the request line nor a body carries a user id; the call takes no arguments at all.
     */
    @DELETE("/v2/user-cancelled")
    @Headers("Content-Type: application/json")
    Call<String> deleteUserCancelled();


    /**
     * The parameter named autorization is sent as the request body, not as an Authorization
     * header.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user/token/refresh")
    Call<String> postUserTokenRefresh(@Body String autorization);


    @Headers("Content-Type: application/json")
    @PUT("/v2/user/{user_id}/email")
    Call<String> putUserChangedEmail(@Path("user_id") int user_id, @Body String body);

    /**
     * Messages are fetched with POST, so any filter values travel in the JSON body rather than as
     * query parameters.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/messages")
    Call<String> postUserGetMessages(@Path("user_id") int user_id, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/messages/broadcast")
    Call<String> postUserGetMessagesBroadcast(@Path("user_id") int user_id, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/messages/p2p")
    Call<String> postUserGetMessagesP2P(@Path("user_id") int user_id, @Body String body);


    /**
     * PUT on the user resource itself, the same path that getUserDetailInfo reads with GET.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v2/user/{user_id}")
    Call<String> putUserModifyUserBaseInfo(@Path("user_id") int user_id, @Body String body);


    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/message_read")
    Call<String> postUserSetMessageRead(@Path("user_id") int user_id, @Body String body);


    @Headers("Content-Type: application/json")
    @PUT("/v2/user/password/reset")
    Call<String> putUserPasswordReset(@Body String body);

    /**
     * Two phone-change paths exist: /phone here and /update-phone below, chosen by method rather
     * than by a flag in the body.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v2/user/{user_id}/phone")
    Call<String> putUserChangePhone(@Path("user_id") int user_id, @Body String body);

    @Headers("Content-Type: application/json")
    @PUT("/v2/user/{user_id}/update-phone")
    Call<String> putUserChangePhoneWithoutPassword(@Path("user_id") int user_id, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/message_delete")
    Call<String> postUserMessageDelete(@Path("user_id") int user_id, @Body String body);

    /**
     * Each push register call has a matching unregister call further down that takes the same user
     * id and body shape.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/alipush-register")
    Call<String> postUserRegisterPushAli(@Path("user_id") int user_id, @Body String body);


    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/gcm_register")
    Call<String> postUserRegisterPushFcm(@Path("user_id") int user_id, @Body String body);


    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/alipush-unregister")
    Call<String> postUserUnregisterPushAli(@Path("user_id") int user_id, @Body String body);


    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/gcm_unregister")
    Call<String> postUserUnregisterPushFcm(@Path("user_id") int user_id, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/client_info")
    Call<String> postUserClientInfoUpload(@Path("user_id") int user_id, @Body String body);


    @Headers("Content-Type: application/json")
    @POST("/v2/user/password/captcha")
    Call<String> postUserGetPasswordFoundBackCaptcha(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/password/forgot")
    Call<String> postUserSendPasswordFoundBackPhoneVerifyCode(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/password/foundback")
    Call<String> postUserPasswordFoundBack(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/password/forgot/email_verifycode")
    Call<String> postUserSendPasswordFoundBackEmailVerifyCode(@Body String body);


    /**
     * PUT on the same property path that postUserSetProperty uses with POST.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v2/user/{user_id}/property")
    Call<String> putUserModifyProperty(@Path("user_id") int user_id, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/symbol/remark")
    Call<String> postUserModifyRemark(@Body String body);

    /**
     * Uses PUT, unlike postUserSetMessageRead, which posts to message_read.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v2/user/{user_id}/message-read-alert")
    Call<String> putUserSetAlertMessageRead(@Path("user_id") int user_id, @Body String body);


    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/send_message")
    Call<String> postUserSendP2PMessages(@Path("user_id") int user_id, @Body String body);


    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/email_verifycode")
    Call<String> postUserSendChangeEmailVerifyCode(@Path("user_id") int user_id, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/email_captcha")
    Call<String> postUserGetChangeEmailCaptcha(@Path("user_id") int user_id, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/message/not_disturb")
    Call<String> postUserSetMessageNotDisturb(@Path("user_id") int user_id, @Body String body);


    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/message/setting")
    Call<String> postUserSetMessageSetting(@Path("user_id") int user_id, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user_auth_sms/verifycode")
    Call<String> postUserSendLoginSmsVerifyCode(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/verifycode/verify")
    Call<String> postUserVerifyPhoneVerifyCode(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/phone/sms_verifycode")
    Call<String> postUserSendChangePhoneSmsVerifyCode(@Path("user_id")int user_id, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/phone/sms_captcha")
    Call<String> postUserGetChangePhoneSmsCaptcha(@Path("user_id")int user_id, @Body String body);

    /**
     * No Headers annotation here: the Content-Type comes from the RequestBody's own media type,
     * and avatarType is appended as a query parameter, e.g. "x" gives
     * /v2/user/avatar/upload?avatarType=x, while a null avatarType is left out.
     */
    @POST("/v2/user/avatar/upload")
    Call<String> postUserAvatarUpload(@Query("avatarType") String avatarType,@Body RequestBody requestBody);
}
