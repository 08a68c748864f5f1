/*
 * Exposes the remote user, third-party account and space-user endpoints as RxJava Observables
 * through one process-wide instance. Most methods take or build a request object, turn it into a
 * string with the inherited toJsonRequest, convert a string user id with the inherited toInt, and
 * call the matching method on a service object from EstateUserApiManager.getInstance(). That call
 * and a result class then go to the inherited toRxObserver. The class declares no instance fields,
 * so any order of calls, such as asking for a verify code before submitting it, is up to callers.
 * The two upload methods take raw bytes and check the media type first.
 */
package cn.aldevia.estate.api.modules.user;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.model.thirdpartyapi.request.RequestThirdPartyAuth;
import cn.aldevia.api.model.thirdpartyapi.request.RequestThirdPartyAuthAbroad;
import cn.aldevia.api.model.thirdpartyapi.request.RequestThirdPartyAuthWithBindPhone;
import cn.aldevia.api.model.thirdpartyapi.request.RequestThirdPartyBindThird;
import cn.aldevia.api.model.thirdpartyapi.request.RequestThirdPartyBindThirdAbroad;
import cn.aldevia.api.model.thirdpartyapi.request.RequestThirdPartyCheckAccountRegister;
import cn.aldevia.api.model.thirdpartyapi.request.RequestThirdPartyCheckHasBound;
import cn.aldevia.api.model.thirdpartyapi.request.RequestThirdPartyInitPwd;
import cn.aldevia.api.model.thirdpartyapi.request.RequestThirdPartyUnbindThird;
import cn.aldevia.api.model.thirdpartyapi.response.ResponseThirdPartyAuth;
import cn.aldevia.api.model.thirdpartyapi.response.ResponseThirdPartyAuthAbroad;
import cn.aldevia.api.model.thirdpartyapi.response.ResponseThirdPartyAuthWithBindPhone;
import cn.aldevia.api.model.thirdpartyapi.response.ResponseThirdPartyCheckAccountRegister;
import cn.aldevia.api.model.thirdpartyapi.response.ResponseThirdPartyCheckHasBound;
import cn.aldevia.api.model.userapi.auth.request.RequestUserAuth;
import cn.aldevia.api.model.userapi.auth.request.RequestUserEmailActivate;
import cn.aldevia.api.model.userapi.auth.request.RequestUserEmailRegister;
import cn.aldevia.api.model.userapi.auth.request.RequestUserEmailVerifyCodeRegister;
import cn.aldevia.api.model.userapi.auth.request.RequestUserGetLoginSmsCaptcha;
import cn.aldevia.api.model.userapi.auth.request.RequestUserGetPasswordFoundBackCaptcha;
import cn.aldevia.api.model.userapi.auth.request.RequestUserGetRegisterCaptcha;
import cn.aldevia.api.model.userapi.auth.request.RequestUserPasswordFoundBack;
import cn.aldevia.api.model.userapi.auth.request.RequestUserPhoneVerifyCodeRegister;
import cn.aldevia.api.model.userapi.auth.request.RequestUserRefreshToken;
import cn.aldevia.api.model.userapi.auth.request.RequestUserSendLoginSmsVerifyCode;
import cn.aldevia.api.model.userapi.auth.request.RequestUserSendPasswordFoundBackEmailVerifyCode;
import cn.aldevia.api.model.userapi.auth.request.RequestUserSendPasswordFoundBackPhoneVerifyCode;
import cn.aldevia.api.model.userapi.auth.request.RequestUserSendRegisterEmailVerifyCode;
import cn.aldevia.api.model.userapi.auth.request.RequestUserSendRegisterPhoneVerifyCode;
import cn.aldevia.api.model.userapi.auth.request.RequestUserSmsAuth;
import cn.aldevia.api.model.userapi.auth.request.RequestUserVerifyPhoneVerifyCode;
import cn.aldevia.api.model.userapi.auth.request.ResponseUserOpenInfo;
import cn.aldevia.api.model.userapi.auth.response.ResponseUserAuth;
import cn.aldevia.api.model.userapi.auth.response.ResponseUserEmailRegister;
import cn.aldevia.api.model.userapi.auth.response.ResponseUserEmailVerifyCodeRegister;
import cn.aldevia.api.model.userapi.auth.response.ResponseUserGetLoginSmsCaptcha;
import cn.aldevia.api.model.userapi.auth.response.ResponseUserGetPasswordFoundBackCaptcha;
import cn.aldevia.api.model.userapi.auth.response.ResponseUserPhoneRegister;
import cn.aldevia.api.model.userapi.auth.response.ResponseUserRegisterCaptcha;
import cn.aldevia.api.model.userapi.auth.response.ResponseUserSmsAuth;
import cn.aldevia.api.model.userapi.auth.response.ResponseUserTokenRefresh;
import cn.aldevia.api.model.userapi.auth.response.ResponseUserVerifyPhoneVerifyCode;
import cn.aldevia.api.model.userapi.message.request.RequestUserGetMessageP2P;
import cn.aldevia.api.model.userapi.message.request.RequestUserGetMessages;
import cn.aldevia.api.model.userapi.message.request.RequestUserGetMessagesBroadcast;
import cn.aldevia.api.model.userapi.message.request.RequestUserMessageDelete;
import cn.aldevia.api.model.userapi.message.request.RequestUserRegisterPushAli;
import cn.aldevia.api.model.userapi.message.request.RequestUserRegisterPushFcm;
import cn.aldevia.api.model.userapi.message.request.RequestUserSendP2PMessage;
import cn.aldevia.api.model.userapi.message.request.RequestUserSetAlertMessageRead;
import cn.aldevia.api.model.userapi.message.request.RequestUserSetMessageNotDistrub;
import cn.aldevia.api.model.userapi.message.request.RequestUserSetMessageRead;
import cn.aldevia.api.model.userapi.message.request.RequestUserSetMessageSetting;
import cn.aldevia.api.model.userapi.message.request.RequestUserUnregisterPushAli;
import cn.aldevia.api.model.userapi.message.request.RequestUserUnregisterPushFcm;
import cn.aldevia.api.model.userapi.message.response.ResponseUserGetMessageP2P;
import cn.aldevia.api.model.userapi.message.response.ResponseUserGetMessages;
import cn.aldevia.api.model.userapi.message.response.ResponseUserGetMessagesBroadcast;
import cn.aldevia.api.model.userapi.user.request.RequestUserChangePhone;
import cn.aldevia.api.model.userapi.user.request.RequestUserChangePhoneWithoutPassword;
import cn.aldevia.api.model.userapi.user.request.RequestUserChangedEmail;
import cn.aldevia.api.model.userapi.user.request.RequestUserClientInfoUpload;
import cn.aldevia.api.model.userapi.user.request.RequestUserGetChangeEmailCaptcha;
import cn.aldevia.api.model.userapi.user.request.RequestUserInitThirdPartyPhone;
import cn.aldevia.api.model.userapi.user.request.RequestUserModifyProperty;
import cn.aldevia.api.model.userapi.user.request.RequestUserModifyRemark;
import cn.aldevia.api.model.userapi.user.request.RequestUserModifyUserBaseInfo;
import cn.aldevia.api.model.userapi.user.request.RequestUserPasswordReset;
import cn.aldevia.api.model.userapi.user.request.RequestUserSendChangeEmailVerifyCode;
import cn.aldevia.api.model.userapi.user.request.RequestUserSendChangedPhoneSmsCapcha;
import cn.aldevia.api.model.userapi.user.request.RequestUserSendChangedPhoneSmsVerifyCode;
import cn.aldevia.api.model.userapi.user.request.RequestUserSetProperty;
import cn.aldevia.api.model.userapi.user.response.ResponseUserAvatarUpload;
import cn.aldevia.api.model.userapi.user.response.ResponseUserGetChangeEmailCaptcha;
import cn.aldevia.api.model.userapi.user.response.ResponseUserGetChangePhoneSmsCaptcha;
import cn.aldevia.api.model.userapi.user.response.ResponseUserGetProperty;
import cn.aldevia.api.model.userapi.user.response.ResponseUserGetSingleProperty;
import cn.aldevia.api.model.userapi.user.response.ResponseUserGetUserDetailInfo;
import cn.aldevia.api.utils.HttpUtils;
import cn.aldevia.estate.api.component.ApiUtil;
import cn.aldevia.estate.api.models.userapi.request.RequestUserAutoIdentifyCertificateApplication;
import cn.aldevia.estate.api.models.userapi.request.RequestUserGetIdentifyCertificates;
import cn.aldevia.estate.api.models.userapi.request.RequestUserIdentifyCertificateApplication;
import cn.aldevia.estate.api.models.userapi.response.ResponseUserAutoIdentifyCertificateApplication;
import cn.aldevia.estate.api.models.userapi.response.ResponseUserGetIdentifyCertificate;
import cn.aldevia.estate.api.models.userapi.response.ResponseUserGetIdentifyCertificateFile;
import cn.aldevia.estate.api.models.userapi.response.ResponseUserIdentifyCertificateApplication;
import cn.aldevia.estate.api.models.userapi.response.ResponseUserUploadIdentifyCertificateFile;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Inherits toJsonRequest, toInt and toRxObserver from ApiUtil, and the methods below are thin
 * adapters over them. A change to how those helpers turn requests into strings, convert ids or
 * wrap calls therefore reaches every endpoint here at once.
 */
public class EstateUserRepository extends ApiUtil {

    /**
     * Returns the same instance on each call. The first call touches Holder, and that access is
     * what creates the instance.
     */
    public static EstateUserRepository getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Initialization-on-demand holder: the JVM initializes this nested class only when INSTANCE is
     * first read, and class initialization is thread-safe. The singleton is therefore created
     * lazily and once, with no explicit locking.
     */
    private static final class Holder {
        private static final EstateUserRepository INSTANCE = new EstateUserRepository();
    }

    /**
     * Private, so getInstance() is the only way to reach an instance. Any field added to this
     * class would be shared by every caller in the process.
     */
    private EstateUserRepository() {
    }

    /**
     * The string id goes through toInt before reaching the service, so the endpoint gets a number.
     * The class handed to toRxObserver must match the Observable's type parameter, here
     * ResponseUserGetUserDetailInfo.
     */
    @NonNull
    public Observable<ResponseUserGetUserDetailInfo> getUserDetailInfo(@NonNull String userId) {
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().getUserDetailInfo(toInt(userId)),
                ResponseUserGetUserDetailInfo.class);
    }

    /**
     * The request becomes a string first and is sent with the numeric user id. Because
     * String.class is the target type, subscribers get the reply as a plain String rather than a
     * model.
     */
    @NonNull
    public Observable<String> putUserModifyUserBaseInfo(@NonNull String userId, @NonNull RequestUserModifyUserBaseInfo request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().putUserModifyUserBaseInfo(toInt(userId), json), String.class);
    }

    /**
     * Unlike most user operations here, no user id is passed; only the request string reaches the
     * service.
     */
    @NonNull
    public Observable<String> putUserPasswordReset(@NonNull RequestUserPasswordReset request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().putUserPasswordReset(json), String.class);
    }

    /**
     * The user id and the request string travel as separate service arguments. Only an
     * acknowledgement String comes back, so callers learn nothing more about the sent code from
     * this result.
     */
    @NonNull
    public Observable<String> postUserSendChangePhoneSmsVerifyCode(
            @NonNull String userId, @NonNull RequestUserSendChangedPhoneSmsVerifyCode request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserSendChangePhoneSmsVerifyCode(toInt(userId), json), String.class);
    }

    /**
     * Same shape as the verify-code sender above, but the reply is decoded into
     * ResponseUserGetChangePhoneSmsCaptcha, so callers get a model object instead of a String.
     */
    @NonNull
    public Observable<ResponseUserGetChangePhoneSmsCaptcha> postUserGetChangePhoneSmsCaptcha(
            @NonNull String userId, @NonNull RequestUserSendChangedPhoneSmsCapcha request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserGetChangePhoneSmsCaptcha(
                toInt(userId), json), ResponseUserGetChangePhoneSmsCaptcha.class);
    }

    /**
     * Forwards a caller-built request for a phone change. Whatever the request holds is turned
     * into a string as given; no field is checked or filled in here.
     */
    @NonNull
    public Observable<String> putUserChangePhone(
            @NonNull String userId, @NonNull RequestUserChangePhone request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().putUserChangePhone(
                toInt(userId), json), String.class);
    }

    /**
     * Goes to a separate service method from putUserChangePhone, with its own request type.
     * Callers pick the endpoint by which of the two methods they call.
     */
    @NonNull
    public Observable<String> putUserChangePhoneWithoutPassword(
            @NonNull String userId, @NonNull RequestUserChangePhoneWithoutPassword request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().putUserChangePhoneWithoutPassword(
                toInt(userId), json), String.class);
    }

    /**
     * Builds the request itself from the arguments, so callers cannot set any other field. captcha
     * is nullable and is copied as given, null included, before the request is turned into a
     * string.
     */
    @NonNull
    public Observable<String> postUserSendChangeEmailVerifyCode(
            @NonNull String userId, @NonNull String email, @Nullable String captcha) {
        RequestUserSendChangeEmailVerifyCode request = new RequestUserSendChangeEmailVerifyCode();
        request.email = email;
        request.captcha = captcha;
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserSendChangeEmailVerifyCode(
                toInt(userId), json), String.class);
    }

    /**
     * Only the email is placed in a fresh request. The user id goes in as a separate, converted
     * argument, and the captcha comes back as ResponseUserGetChangeEmailCaptcha.
     */
    @NonNull
    public Observable<ResponseUserGetChangeEmailCaptcha> postUserGetChangeEmailCaptcha(
            @NonNull String userId, @NonNull String email) {
        RequestUserGetChangeEmailCaptcha request = new RequestUserGetChangeEmailCaptcha();
        request.email = email;
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserGetChangeEmailCaptcha(
                toInt(userId), json), ResponseUserGetChangeEmailCaptcha.class);
    }

    /**
     * All three strings are copied into a new request before it becomes a string. Note that the
     * parameter spelled passowrd is what fills request.password.
     */
    @NonNull
    public Observable<String> putUserChangedEmail(
            @NonNull String userId, @NonNull String email,
            @NonNull String passowrd, @NonNull String verifyCode) {
        RequestUserChangedEmail request = new RequestUserChangedEmail();
        request.email = email;
        request.password = passowrd;
        request.verifyCode = verifyCode;
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().putUserChangedEmail(
                toInt(userId), json), String.class);
    }

    /**
     * Parses the type string with OkHttp's MediaType.parse, which returns null for a malformed
     * value. For example, "image/png" parses to subtype "png", and that subtype is sent beside the
     * byte body.
     */
    @NonNull
    public Observable<ResponseUserAvatarUpload> postUserAvatarUpload(
            @NonNull String mediaType, @NonNull byte[] content) {
        MediaType contentType = MediaType.parse(mediaType);
        // Throws synchronously, before any Observable exists. Callers must catch
        // IllegalArgumentException around the call itself rather than wait for an onError signal.
        if (contentType == null) {
            throw new IllegalArgumentException("mediaType is not support.");
        }
        // The body carries the parsed media type and the bytes as given; no request object or
        // toJsonRequest is involved in this upload.
        RequestBody request = RequestBody.create(contentType, content);
        // Only the subtype, not the full type string, reaches the service as its own argument, and
        // it travels next to the body.
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserAvatarUpload(
                contentType.subtype(), request), ResponseUserAvatarUpload.class);
    }

    /**
     * The request is built here from four strings. The machineType argument is stored in the field
     * machineName, so renaming either side must keep this mapping.
     */
    @NonNull
    public Observable<String> postUserClientInfoUpload(@NonNull String userId, @NonNull String language, @NonNull String machineType, @NonNull String operateSystem) {
        RequestUserClientInfoUpload request = new RequestUserClientInfoUpload();
        request.language = language;
        request.machineName = machineType;
        request.operateSystem = operateSystem;
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserClientInfoUpload(toInt(userId), json), String.class);
    }

    /**
     * The request is supplied by the caller and is sent unchanged except for its conversion to a
     * string.
     */
    @NonNull
    public Observable<String> postUserInitThirdPartyPhone(@NonNull String userId, @NonNull RequestUserInitThirdPartyPhone request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserInitThirdPartyPhone(toInt(userId), json), String.class);
    }

	/**
	 * Takes no arguments and sends no body. Which account the call applies to is not chosen in
	 * this method.
	 */
	@NonNull
    public Observable<String> deleteUserCancelled() {
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().deleteUserCancelled(), String.class);
    }

    /**
     * No user id is passed; the caller's request is the only input and the reply is a String.
     */
    @NonNull
    public Observable<String> postUserModifyRemark(@NonNull RequestUserModifyRemark request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserModifyRemark(json), String.class);
    }

    /**
     * The refreshed token data comes back as ResponseUserTokenRefresh. Storing it for later calls
     * is not done here.
     */
    @NonNull
    public Observable<ResponseUserTokenRefresh> postUserTokenRefresh(@NonNull RequestUserRefreshToken request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserTokenRefresh(json), ResponseUserTokenRefresh.class);
    }

    /**
     * Sends the registration request as a string and decodes the reply into
     * ResponseUserEmailRegister.
     */
    @NonNull
    public Observable<ResponseUserEmailRegister> postUserEmailRegister(@NonNull RequestUserEmailRegister request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserEmailRegister(json), ResponseUserEmailRegister.class);
    }

    /**
     * Activation takes only the caller's request and yields a String acknowledgement.
     */
    @NonNull
    public Observable<String> postUserEmailActivate(@NonNull RequestUserEmailActivate request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserEmailActivate(json), String.class);
    }

    /**
     * Sends a request for a registration verify code by phone. The code itself is not returned,
     * only a String.
     */
    @NonNull
    public Observable<String> postUserSendRegisterPhoneVerifyCode(@NonNull RequestUserSendRegisterPhoneVerifyCode request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserSendRegisterPhoneVerifyCode(json), String.class);
    }

    /**
     * Email counterpart of the method above, with its own request type and service method.
     */
    @NonNull
    public Observable<String> postUserSendRegisterEmailVerifyCode(@NonNull RequestUserSendRegisterEmailVerifyCode request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserSendRegisterEmailVerifyCode(json), String.class);
    }

    /**
     * The captcha for registration comes back as ResponseUserRegisterCaptcha. The request it needs
     * is built by the caller.
     */
    @NonNull
    public Observable<ResponseUserRegisterCaptcha> postUserGetRegisterCaptcha(@NonNull RequestUserGetRegisterCaptcha request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserGetRegisterCaptcha(json), ResponseUserRegisterCaptcha.class);
    }

    /**
     * Phone registration with a verify code. The reply type ResponseUserPhoneRegister differs in
     * name from the request type, so match them by method rather than by name.
     */
    @NonNull
    public Observable<ResponseUserPhoneRegister> postUserPhoneVerifyCodeRegister(@NonNull RequestUserPhoneVerifyCodeRegister request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserPhoneVerifyCodeRegister(json), ResponseUserPhoneRegister.class);
    }

    /**
     * Email registration with a verify code, decoded into ResponseUserEmailVerifyCodeRegister.
     */
    @NonNull
    public Observable<ResponseUserEmailVerifyCodeRegister> postUserEmailVerifyCodeRegister(@NonNull RequestUserEmailVerifyCodeRegister request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserEmailVerifyCodeRegister(json), ResponseUserEmailVerifyCodeRegister.class);
    }

    /**
     * Sign-in with the caller's request. The ResponseUserAuth result is returned to the
     * subscriber, and nothing is kept in this class.
     */
    @NonNull
    public Observable<ResponseUserAuth> postUserAuth(@NonNull RequestUserAuth request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserAuth(json), ResponseUserAuth.class);
    }

    /**
     * Asks for a password-recovery code by phone. The service argument list is just the request
     * string.
     */
    @NonNull
    public Observable<String> postUserSendPasswordFoundBackPhoneVerifyCode(
            @NonNull RequestUserSendPasswordFoundBackPhoneVerifyCode request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserSendPasswordFoundBackPhoneVerifyCode(
                json), String.class);
    }

    /**
     * The public name says Forgot while the request type and service method say FoundBack. Search
     * for both spellings when tracing this endpoint.
     */
    @NonNull
    public Observable<String> postUserSendPasswordForgotEmailVerifyCode(
            @NonNull RequestUserSendPasswordFoundBackEmailVerifyCode request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserSendPasswordFoundBackEmailVerifyCode(
                json), String.class);
    }

    /**
     * Fetches a captcha for password recovery, decoded into
     * ResponseUserGetPasswordFoundBackCaptcha.
     */
    @NonNull
    public Observable<ResponseUserGetPasswordFoundBackCaptcha> postUserGetPasswordFoundBackCaptcha(
            @NonNull RequestUserGetPasswordFoundBackCaptcha request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserGetPasswordFoundBackCaptcha(json),
                ResponseUserGetPasswordFoundBackCaptcha.class);
    }

    /**
     * Submits the password-recovery request itself. Only a String acknowledgement is produced.
     */
    @NonNull
    public Observable<String> postUserPasswordFoundBack(@NonNull RequestUserPasswordFoundBack request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserPasswordFoundBack(json), String.class);
    }

    /**
     * Checks a phone verify code through the service and decodes the answer into
     * ResponseUserVerifyPhoneVerifyCode.
     */
    @NonNull
    public Observable<ResponseUserVerifyPhoneVerifyCode> postUserVerifyPhoneVerifyCode(
            @NonNull RequestUserVerifyPhoneVerifyCode request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserVerifyPhoneVerifyCode(json),
                ResponseUserVerifyPhoneVerifyCode.class);
    }

    /**
     * The user id is the only input and is converted with toInt. No request body is built.
     */
    @NonNull
    public Observable<ResponseUserOpenInfo> getUserOpenInfo(@NonNull String userId) {
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().getUserOpenInfo(toInt(userId)), ResponseUserOpenInfo.class);
    }

    /**
     * Asks for a login SMS code; the result is a String, not the code.
     */
    @NonNull
    public Observable<String> postUserSendLoginSmsVerifyCode(
            @NonNull RequestUserSendLoginSmsVerifyCode request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserSendLoginSmsVerifyCode(json),
                String.class);
    }

    /**
     * The method name starts with pos, matching the service method it calls, so keep both names in
     * step when renaming.
     */
    @NonNull
    public Observable<ResponseUserGetLoginSmsCaptcha> posUserGetLoginSmsCaptcha(@NonNull RequestUserGetLoginSmsCaptcha request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().posUserGetLoginSmsCaptcha(json),
                ResponseUserGetLoginSmsCaptcha.class);
    }

    /**
     * SMS-based sign-in, decoded into ResponseUserSmsAuth.
     */
    @NonNull
    public Observable<ResponseUserSmsAuth> postUserSmsAuth(@NonNull RequestUserSmsAuth request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserSmsAuth(json), ResponseUserSmsAuth.class);
    }

    /**
     * From here the third-party service object from getThirdPartyApi() is used instead of
     * getUserApi().
     */
    @NonNull
    public Observable<ResponseThirdPartyAuth> postThirdPartyAuth(@NonNull RequestThirdPartyAuth request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getThirdPartyApi().postThirdPartyAuth(json), ResponseThirdPartyAuth.class);
    }

    /**
     * Same pattern as postThirdPartyAuth, but with its own request, service method and result
     * type.
     */
    @NonNull
    public Observable<ResponseThirdPartyAuthAbroad> postThirdPartyAuthAbroad(@NonNull RequestThirdPartyAuthAbroad request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getThirdPartyApi().postThirdPartyAuthAbroad(json), ResponseThirdPartyAuthAbroad.class);
    }

    /**
     * toJsonRequest is called inline in the argument list. The effect is the same as in the
     * methods that store json first.
     */
    @NonNull
    public Observable<ResponseThirdPartyCheckAccountRegister> postThirdPartyCheckAccountRegister(
            @NonNull RequestThirdPartyCheckAccountRegister request) {
        return toRxObserver(EstateUserApiManager.getInstance().getThirdPartyApi().postThirdPartyCheckAccountRegister(
                toJsonRequest(request)), ResponseThirdPartyCheckAccountRegister.class);
    }

    /**
     * Also converts the request inline and decodes the reply into
     * ResponseThirdPartyAuthWithBindPhone.
     */
    @NonNull
    public Observable<ResponseThirdPartyAuthWithBindPhone> postThirdPartyAuthWithBindPhone(
            @NonNull RequestThirdPartyAuthWithBindPhone request) {
        return toRxObserver(EstateUserApiManager.getInstance().getThirdPartyApi().postThirdPartyAuthWithBindPhone(
                toJsonRequest(request)), ResponseThirdPartyAuthWithBindPhone.class);
    }

    /**
     * Third-party operations that act on one user take the id as a string and convert it with
     * toInt before the call.
     */
    @NonNull
    public Observable<String> postThirdPartyInitPwd(@NonNull String userId, @NonNull RequestThirdPartyInitPwd request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getThirdPartyApi().postThirdPartyInitPwd(
                toInt(userId), json), String.class);
    }

    /**
     * Binds using the caller's request for the given user and returns only a String.
     */
    @NonNull
    public Observable<String> postThirdPartyBindThird(
            @NonNull String userId, @NonNull RequestThirdPartyBindThird request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getThirdPartyApi().postThirdPartyBindThird(
                toInt(userId), json), String.class);
    }

    /**
     * Mirror of postThirdPartyBindThird that calls the unbind service method with its own request
     * type.
     */
    @NonNull
    public Observable<String> postThirdPartyUnbindThird(
            @NonNull String userId, @NonNull RequestThirdPartyUnbindThird request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getThirdPartyApi().postThirdPartyUnbindThird(
                toInt(userId), json), String.class);
    }

    /**
     * Separate bind endpoint with its own request type. Choosing it over postThirdPartyBindThird
     * is the caller's job.
     */
    @NonNull
    public Observable<String> postThirdPartyBindThirdAbroad(
            @NonNull String userId, @NonNull RequestThirdPartyBindThirdAbroad request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getThirdPartyApi().postThirdPartyBindThirdAbroad(
                toInt(userId), json), String.class);
    }

    @Deprecated
    @NonNull
    public Observable<ResponseThirdPartyCheckHasBound> postThirdPartyCheckHasBound(
            @NonNull RequestThirdPartyCheckHasBound request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getThirdPartyApi().postThirdPartyCheckHasBound(json),
                ResponseThirdPartyCheckHasBound.class);
    }

    /**
     * From here message endpoints use getUserApi() again. Each takes the user id and a request,
     * and the id is converted with toInt.
     */
    @NonNull
    public Observable<ResponseUserGetMessages> postUserGetMessages(@NonNull String userId,
                                                                   @NonNull RequestUserGetMessages request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserGetMessages(toInt(userId), json), ResponseUserGetMessages.class);
    }

    /**
     * The reply is decoded with ResponseUserGetMessages, the same class used by
     * postUserGetMessages.
     */
    @NonNull
    public Observable<ResponseUserGetMessages> postUserSetMessageRead(@NonNull String userId,
                                                                      @NonNull RequestUserSetMessageRead request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserSetMessageRead(toInt(userId), json), ResponseUserGetMessages.class);
    }

    /**
     * Uses a PUT-named service method, unlike the POST-named message calls around it, and yields a
     * String.
     */
    @NonNull
    public Observable<String> putUserSetAlertMessageRead(@NonNull String userId,
                                                          @NonNull RequestUserSetAlertMessageRead request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().putUserSetAlertMessageRead(toInt(userId), json), String.class);
    }

    /**
     * Deletion request for the given user; only a String comes back.
     */
    @NonNull
    public Observable<String> postUserMessageDelete(@NonNull String userId,
                                                    @NonNull RequestUserMessageDelete request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserMessageDelete(toInt(userId), json), String.class);
    }

    /**
     * Broadcast messages come back as ResponseUserGetMessagesBroadcast rather than the
     * ResponseUserGetMessages class.
     */
    @NonNull
    public Observable<ResponseUserGetMessagesBroadcast> postUserGetMessagesBroadcast(@NonNull String userId,
                                                                                     @NonNull RequestUserGetMessagesBroadcast request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserGetMessagesBroadcast(toInt(userId), json), ResponseUserGetMessagesBroadcast.class);
    }

    /**
     * Sends a point-to-point message described by the caller's request and returns a String.
     */
    @NonNull
    public Observable<String> postUserSendP2PMessages(@NonNull String userId,
                                                      @NonNull RequestUserSendP2PMessage request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserSendP2PMessages(toInt(userId), json), String.class);
    }

    /**
     * The request type is spelled RequestUserSetMessageNotDistrub while the method names use
     * Disturb.
     */
    @NonNull
    public Observable<String> postUserSetMessageNotDisturb(@NonNull String userId,
                                                           @NonNull RequestUserSetMessageNotDistrub request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserSetMessageNotDisturb(toInt(userId), json), String.class);
    }

    /**
     * Fetches point-to-point messages into ResponseUserGetMessageP2P.
     */
    @NonNull
    public Observable<ResponseUserGetMessageP2P> postUserGetMessagesP2P(@NonNull String userId,
                                                                        @NonNull RequestUserGetMessageP2P request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserGetMessagesP2P(toInt(userId), json), ResponseUserGetMessageP2P.class);
    }

    /**
     * Message settings are sent as one request string with the user id.
     */
    @NonNull
    public Observable<String> postUserSetMessageSetting(@NonNull String userId,
                                                        @NonNull RequestUserSetMessageSetting request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserSetMessageSetting(toInt(userId), json), String.class);
    }

    /**
     * Push registration for one provider. The matching unregister call below takes a different
     * request type.
     */
    @NonNull
    public Observable<String> postUserRegisterPushAli(@NonNull String userId,
                                                      @NonNull RequestUserRegisterPushAli request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserRegisterPushAli(toInt(userId), json), String.class);
    }

    /**
     * Undoes the registration above through its own service method.
     */
    @NonNull
    public Observable<String> postUserUnregisterPushAli(@NonNull String userId,
                                                        @NonNull RequestUserUnregisterPushAli request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserUnregisterPushAli(toInt(userId), json), String.class);
    }

    /**
     * Push registration for the second provider, following the same shape as
     * postUserRegisterPushAli.
     */
    @NonNull
    public Observable<String> postUserRegisterPushFcm(@NonNull String userId,
                                                      @NonNull RequestUserRegisterPushFcm request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserRegisterPushFcm(toInt(userId), json), String.class);
    }

    /**
     * Counterpart of postUserRegisterPushFcm.
     */
    @NonNull
    public Observable<String> postUserUnregisterPushFcm(@NonNull String userId,
                                                        @NonNull RequestUserUnregisterPushFcm request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserUnregisterPushFcm(toInt(userId), json), String.class);
    }

    /**
     * Property endpoints follow: set, get all, modify, get one, delete. All of them are keyed by
     * the converted user id.
     */
    @NonNull
    public Observable<String> postUserSetProperty(@NonNull String userId,
                                                  @NonNull RequestUserSetProperty request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().postUserSetProperty(toInt(userId), json), String.class);
    }

    /**
     * Read-only call with no body, decoded into ResponseUserGetProperty.
     */
    @NonNull
    public Observable<ResponseUserGetProperty> getUserProperty(@NonNull String userId) {
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().getUserProperty(toInt(userId)), ResponseUserGetProperty.class);
    }

    /**
     * Same inputs as postUserSetProperty but uses a separate modify request type and service
     * method.
     */
    @NonNull
    public Observable<String> putUserModifyProperty(@NonNull String userId,
                                                    @NonNull RequestUserModifyProperty request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().putUserModifyProperty(toInt(userId), json), String.class);
    }

    /**
     * The key string is passed through unchanged; only userId is converted with toInt.
     */
    @NonNull
    public Observable<ResponseUserGetSingleProperty> getUserSingleProperty(@NonNull String userId,
                                                                           @NonNull String key) {
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().getUserSingleProperty(toInt(userId), key), ResponseUserGetSingleProperty.class);
    }

    /**
     * Deletes a single property by key, and a String acknowledgement comes back.
     */
    @NonNull
    public Observable<String> deleteUserSingleProperty(@NonNull String userId,
                                                       @NonNull String key) {
        return toRxObserver(EstateUserApiManager.getInstance().getUserApi().deleteUserSingleProperty(toInt(userId), key), String.class);
    }

    // space user

    @NonNull
    public Observable<ResponseUserUploadIdentifyCertificateFile> postUserUploadIdentifyCertificateFile(
            @NonNull String mediaType, @NonNull byte[] content) {
        // Same check as the avatar upload: a malformed type makes MediaType.parse return null, and
        // the method throws synchronously before any request is built.
        MediaType contentType = MediaType.parse(mediaType);
        if (contentType == null) {
            throw new IllegalArgumentException("mediaType is not support.");
        }

        // Builds a JSON object holding only the subtype. For "image/jpeg", its toString gives
        // {"data_type":"jpeg"}.
        JsonObject obj = new JsonObject();
        obj.addProperty("data_type", contentType.subtype());
        String json = obj.toString();
        // That JSON text goes through HttpUtils.UrlSafeBase64 and is sent as the first service
        // argument, apart from the file bytes.
        String base64 = HttpUtils.UrlSafeBase64(json);

        // The body holds the raw bytes with the parsed type, and the space-user service object
        // from getSpaceUserApi() receives both values.
        RequestBody request = RequestBody.create(contentType, content);
        return toRxObserver(EstateUserApiManager.getInstance().getSpaceUserApi().postUserUploadIdentifyCertificateFile(
                base64, request), ResponseUserUploadIdentifyCertificateFile.class);
    }

    /**
     * The file id is passed as a string without toInt, unlike the numeric user ids elsewhere.
     */
    @NonNull
    public Observable<ResponseUserGetIdentifyCertificateFile> getUserIdentifyCertificateFile(@NonNull String certificateFileId) {
        return toRxObserver(EstateUserApiManager.getInstance().getSpaceUserApi().getUserIdentifyCertificateFile(certificateFileId),
                ResponseUserGetIdentifyCertificateFile.class);
    }

    /**
     * Submits a caller-built application through the space-user service and decodes the reply into
     * ResponseUserIdentifyCertificateApplication.
     */
    @NonNull
    public Observable<ResponseUserIdentifyCertificateApplication> postUserIdentifyCertificateApplication(
            @NonNull RequestUserIdentifyCertificateApplication request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getSpaceUserApi().postUserIdentifyCertificateApplication(json),
                ResponseUserIdentifyCertificateApplication.class);
    }

    /**
     * Separate application endpoint with its own request and result types, following the same
     * string-then-call steps.
     */
    @NonNull
    public Observable<ResponseUserAutoIdentifyCertificateApplication> postUserAutoIdentifyCertificateApplication(
            @NonNull RequestUserAutoIdentifyCertificateApplication request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getSpaceUserApi().postUserAutoIdentifyCertificateApplication(json),
                ResponseUserAutoIdentifyCertificateApplication.class);
    }

    /**
     * Takes the certificate id as a string and decodes the reply with
     * ResponseUserGetIdentifyCertificateFile, the class used by getUserIdentifyCertificateFile.
     */
    @NonNull
    public Observable<ResponseUserGetIdentifyCertificateFile> getUserIdentifyCertificate(@NonNull String certificateId) {
        return toRxObserver(EstateUserApiManager.getInstance().getSpaceUserApi().getUserIdentifyCertificate(certificateId),
                ResponseUserGetIdentifyCertificateFile.class);
    }

    /**
     * Lists certificates using the caller's request and decodes the reply into
     * ResponseUserGetIdentifyCertificate.
     */
    @NonNull
    public Observable<ResponseUserGetIdentifyCertificate> postUserGetIdentifyCertificates(
            @NonNull RequestUserGetIdentifyCertificates request) {
        String json = toJsonRequest(request);
        return toRxObserver(EstateUserApiManager.getInstance().getSpaceUserApi().postUserGetIdentifyCertificates(json),
                ResponseUserGetIdentifyCertificate.class);
    }
}
