/*
 * Handles sign-in: password, SMS-code and third-party logins, plus the SMS, captcha, binding and
 * password-initialisation requests that support them. Each method builds a request with the corp
 * id from the login config where one is needed, posts it through the shared estate user repository
 * and reports to a callback. The login calls add a map step that runs before the subscriber. In
 * it, startSDKCloudConnection copies the returned tokens, user id and authorize string into the
 * device SDK's user manager and connects to the cloud, but only when the SDK has already been
 * started. Password login then also stores the session with saveLogin, which updates the app's
 * user manager and registers for push.
 */
package cn.aldevia.login.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.model.common.Error;
import cn.aldevia.api.model.thirdpartyapi.request.RequestThirdPartyAuth;
import cn.aldevia.api.model.thirdpartyapi.request.RequestThirdPartyAuthWithBindPhone;
import cn.aldevia.api.model.thirdpartyapi.request.RequestThirdPartyBindThird;
import cn.aldevia.api.model.thirdpartyapi.request.RequestThirdPartyCheckAccountRegister;
import cn.aldevia.api.model.thirdpartyapi.request.RequestThirdPartyInitPwd;
import cn.aldevia.api.model.thirdpartyapi.response.ResponseThirdPartyAuth;
import cn.aldevia.api.model.thirdpartyapi.response.ResponseThirdPartyAuthWithBindPhone;
import cn.aldevia.api.model.thirdpartyapi.response.ResponseThirdPartyCheckAccountRegister;
import cn.aldevia.api.model.userapi.auth.request.RequestUserAuth;
import cn.aldevia.api.model.userapi.auth.request.RequestUserGetLoginSmsCaptcha;
import cn.aldevia.api.model.userapi.auth.request.RequestUserSendLoginSmsVerifyCode;
import cn.aldevia.api.model.userapi.auth.request.RequestUserSmsAuth;
import cn.aldevia.api.model.userapi.auth.response.ResponseUserAuth;
import cn.aldevia.api.model.userapi.auth.response.ResponseUserGetLoginSmsCaptcha;
import cn.aldevia.api.model.userapi.auth.response.ResponseUserSmsAuth;
import cn.aldevia.base.XLinkAgent;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.manager.UserManager;
import cn.aldevia.base.model.BaseModel;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.modules.user.EstateUserRepository;
import cn.aldevia.login.LoginApplication;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.user.UserInfoModel;

import io.reactivex.functions.Function;

/**
 * Has no fields, so it is shared freely and delivers every result asynchronously through
 * callbacks.
 */
public class LoginModel extends BaseModel {

    private LoginModel() {

    }

    /**
     * Created lazily through Holder on the first call, and Java class-initialization rules make
     * that creation happen only once.
     */
    public static LoginModel getInstance() {
        return Holder.sInstance;
    }

    /**
     * 用户登录接口
     */
    public void login(@NonNull String account, @NonNull String pwd, final @NonNull
            OnResponseCallback<ResponseUserAuth> callback) {
        String corpId = LoginApplication.getLoginConfig().getCorpId();
        // Only account type 2 sets the email flag, and any other type sends the account as a
        // non-email account.
        boolean isEmail = (LoginApplication.getLoginConfig().getAccountType() == 2);
        RequestUserAuth request = new RequestUserAuth(corpId, account, pwd, isEmail);
        // The map runs on each successful response before onSuccess, so the SDK already holds the
        // new tokens when the session is saved. In RxJava, an exception thrown inside map becomes
        // a stream error, so onSuccess is skipped.
        EstateUserRepository.getInstance().postUserAuth(request)
                .map(new Function<ResponseUserAuth, ResponseUserAuth>() {
                    @Override
                    public ResponseUserAuth apply(ResponseUserAuth responseData) throws Exception {
                        startSDKCloudConnection(responseData.accessToken, responseData.refreshToken, responseData.userId,
                                responseData.authorize);
                        return responseData;
                    }
                })
                .subscribe(new DefaultApiObserver<ResponseUserAuth>() {
                    @Override
                    public void onSuccess(ResponseUserAuth responseData) {
                        // Goes through the singleton to store the account name together with the
                        // user id and tokens. Saving happens before callback.onSuccess, so the
                        // session is stored by the time the caller is notified.
                        LoginModel.getInstance().saveLogin(account, responseData.userId, responseData.accessToken,
                                responseData.refreshToken, responseData.authorize);
                        callback.onSuccess(responseData);
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable e) {
                        // Failures are handed, along with the callback, to onCommonError instead
                        // of going straight to callback.onFailed.
                        onCommonError(error.code, error.msg, callback);
                    }
                });
    }

    /**
     * 用户登录接口
     */
    public void smsLogin(@NonNull String account, @NonNull final String verifyCode, @NonNull final
    OnResponseCallback<ResponseUserAuth> callback) {
        String corpId = LoginApplication.getLoginConfig().getCorpId();
        RequestUserSmsAuth request = new RequestUserSmsAuth(corpId, account, verifyCode);
        EstateUserRepository.getInstance().postUserSmsAuth(request)
                .map(new Function<ResponseUserSmsAuth, ResponseUserSmsAuth>() {
                    @Override
                    public ResponseUserSmsAuth apply(ResponseUserSmsAuth response) throws Exception {
                        new LoginResult(response.userId, response.accessToken, response
                                .refreshToken, response.expireIn, response.authorize);
                        // This is the same SDK setup as password login, fed by the SMS auth
                        // response's fields.
                        startSDKCloudConnection(response.accessToken, response.refreshToken, response.userId, response
                                .authorize);
                        return response;
                    }
                })
                .subscribe(new DefaultApiObserver<ResponseUserSmsAuth>() {
                    @Override
                    public void onSuccess(ResponseUserSmsAuth responseData) {
                        callback.onSuccess(responseData);
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable e) {
                        onCommonError(error.code, error.msg, callback);
                    }
                });
    }

    //获取手机短信验证码
    public void getSmsNumberVerifyCode(@NonNull String account, @Nullable String imageVerifyCode, final @NonNull OnResponseCallback<String> callback) {
        RequestUserSendLoginSmsVerifyCode request =
                new RequestUserSendLoginSmsVerifyCode(LoginApplication.getLoginConfig().getCorpId(), account);
        // A null captcha passes through unchanged, which leaves the request's captcha field unset.
        request.captcha = imageVerifyCode;
        EstateUserRepository.getInstance().postUserSendLoginSmsVerifyCode(request)
                .subscribe(new DefaultApiObserver<String>() {
                    @Override
                    public void onSuccess(String responseData) {
                        callback.onSuccess(responseData);
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable e) {
                        callback.onFailed(error.code, error.msg);
                    }
                });
    }

    //获取图形验证码
    public void getSmsImgVerifyCode(@NonNull String number, final @NonNull OnResponseCallback<String> callback) {
        RequestUserGetLoginSmsCaptcha request =
                new RequestUserGetLoginSmsCaptcha(LoginApplication.getLoginConfig().getCorpId(), number);
        EstateUserRepository.getInstance().posUserGetLoginSmsCaptcha(request)
                .subscribe(new DefaultApiObserver<ResponseUserGetLoginSmsCaptcha>() {
                    @Override
                    public void onSuccess(ResponseUserGetLoginSmsCaptcha responseData) {
                        // Only the captcha image URL is forwarded to the caller.
                        callback.onSuccess(responseData.url);
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable e) {
                        callback.onFailed(error.code, error.msg);
                    }
                });
    }

    //检查第三方是否注册过
    public void checkThirdHasRegister(@NonNull String openId, @NonNull String accessToken, int source, final
    @NonNull OnResponseCallback<Boolean> callback) {
        // This request is built with a no-argument constructor, so corp id, openId, token and
        // source are each assigned below.
        RequestThirdPartyCheckAccountRegister request = new RequestThirdPartyCheckAccountRegister();
        request.corpId = LoginApplication.getLoginConfig().getCorpId();
        request.openId = openId;
        request.accessToken = accessToken;
        request.source = source;
        EstateUserRepository.getInstance().postThirdPartyCheckAccountRegister(request)
                .subscribe(new DefaultApiObserver<ResponseThirdPartyCheckAccountRegister>() {
                    @Override
                    public void onSuccess(ResponseThirdPartyCheckAccountRegister responseData) {
                        // True only when the server reports the account as registered and it has a
                        // phone. Example: isRegister true with a null or empty phone gives false,
                        // because TextUtils.isEmpty treats both as empty, while isRegister true
                        // with a non-empty phone gives true.
                        callback.onSuccess(responseData.isRegister && !TextUtils.isEmpty(responseData.phone));
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable e) {
                        // Errors use getErrorCode and getErrorDescStr here, as in the two
                        // third-party login methods.
                        callback.onFailed(error.getErrorCode(), error.getErrorDescStr());
                    }
                });
    }

    /**
     * 绑定第三方账号
     */
    public void bindThird(String userId, @NonNull String openId, @NonNull String thirdAccessToken,
                          int userSource, @NonNull final OnResponseCallback<String> callback) {
        RequestThirdPartyBindThird request = new RequestThirdPartyBindThird();
        request.corpId = LoginApplication.getLoginConfig().getCorpId();
        request.openId = openId;
        request.accessToken = thirdAccessToken;
        request.source = userSource;
        // userId is passed to the repository separately from the request body, which carries only
        // corp id, openId, token and source.
        EstateUserRepository.getInstance().postThirdPartyBindThird(userId, request)
                .subscribe(new DefaultApiObserver<String>() {
                    @Override
                    public void onSuccess(String responseData) {
                        callback.onSuccess(responseData);
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable e) {
                        callback.onFailed(error.code, error.msg);
                    }
                });
    }

    /**
     * 第三方登录(已注册情况下)
     *
     * @param openId           第三方平台的openId
     * @param accessToken      第三方平台的accessToken
     * @param source           第三方平台类型
     */
    public void thirdPartyLogin(@NonNull String openId, @NonNull String accessToken, int source,
                                @NonNull final OnResponseCallback<ResponseUserAuth> callback) {
        String corpId = LoginApplication.getLoginConfig().getCorpId();
        RequestThirdPartyAuth request = new RequestThirdPartyAuth(corpId, openId, accessToken, source);
        // As in password login, the map step hands the third-party auth result's tokens, user id
        // and authorize string to the SDK before the subscriber sees the response.
        EstateUserRepository.getInstance().postThirdPartyAuth(request)
                .map(new Function<ResponseThirdPartyAuth, ResponseThirdPartyAuth>() {
                    @Override
                    public ResponseThirdPartyAuth apply(ResponseThirdPartyAuth result) throws Exception {
                        startSDKCloudConnection(result.accessToken, result.refreshToken, result.userId, result
                                .authorize);
                        return result;
                    }
                })
                .subscribe(new DefaultApiObserver<ResponseUserAuth>() {
                    @Override
                    public void onSuccess(ResponseUserAuth responseData) {
                        callback.onSuccess(responseData);
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable e) {
                        callback.onFailed(error.getErrorCode(), error.getErrorDescStr());
                    }
                });
    }

    /**
     * 第三方登录(未注册手机号情况下)
     *
     * @param openId           第三方平台的openId
     * @param accessToken      第三方平台的accessToken
     * @param source           第三方平台类型
     * @param phone            手机号
     * @param phoneVerifyCode  手机验证码
     */
    public void thirdPartyLoginWithPhone(@NonNull String openId, @NonNull String accessToken, int source,
                                         @NonNull String phone, @NonNull String phoneVerifyCode, @NonNull final OnResponseCallback<ResponseUserAuth> callback) {
        String corpId = LoginApplication.getLoginConfig().getCorpId();
        // Compared with thirdPartyLogin, this request also carries the phone and its SMS verify
        // code.
        RequestThirdPartyAuthWithBindPhone request = new RequestThirdPartyAuthWithBindPhone(corpId, openId,
                accessToken, source, phone, phoneVerifyCode);
        EstateUserRepository.getInstance().postThirdPartyAuthWithBindPhone(request)
                .map(new Function<ResponseThirdPartyAuthWithBindPhone, ResponseThirdPartyAuthWithBindPhone>() {
                    @Override
                    public ResponseThirdPartyAuthWithBindPhone apply(ResponseThirdPartyAuthWithBindPhone result)
                            throws Exception {
                        // The SDK setup runs on the bind-phone response before the subscriber, the
                        // same way as in the other login paths.
                        startSDKCloudConnection(result.accessToken, result.refreshToken, result.userId, result.authorize);
                        return result;
                    }
                })
                .subscribe(new DefaultApiObserver<ResponseThirdPartyAuthWithBindPhone>() {
                    @Override
                    public void onSuccess(ResponseThirdPartyAuthWithBindPhone responseData) {
                        callback.onSuccess(responseData);
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable e) {
                        callback.onFailed(error.getErrorCode(), error.getErrorDescStr());
                    }
                });
    }

    /**
     * 初始化密码
     */
    public void initPassword(int userId, @NonNull String pwd, @NonNull final OnResponseCallback<String> callback) {
        // Only the new password goes in the body. The int user id is converted to a string and
        // passed to the repository alongside it.
        RequestThirdPartyInitPwd reqeust = new RequestThirdPartyInitPwd(pwd);
        EstateUserRepository.getInstance().postThirdPartyInitPwd(String.valueOf(userId), reqeust)
                .subscribe(new DefaultApiObserver<String>() {
                    @Override
                    public void onSuccess(String responseData) {
                        callback.onSuccess(responseData);
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable e) {
                        callback.onFailed(error.code, error.msg);
                    }
                });
    }

    /**
     * Writes the session into the app-wide UserManager, with userId converted to a string, and
     * then registers for push. In this class, login calls it from onSuccess, which runs after the
     * SDK setup in the map step.
     */
    public void saveLogin(@NonNull String account, int userId, @NonNull String accessToken,
                          @NonNull String refreshToken, @NonNull String authorize) {
        UserManager userManager = XLinkAgent.getInstance().getUserManager();
        userManager.updateUserInfo(String.valueOf(userId),account, accessToken, refreshToken, authorize);
        // Runs after updateUserInfo, so push registration happens once the stored user info has
        // been updated.
        UserInfoModel.getInstance().registerPush();
    }

    /**
     * Does nothing when the SDK has not been started, so a login that finishes before the SDK
     * starts leaves the SDK without these credentials.
     */
    private static void startSDKCloudConnection(@NonNull String accessToken, @NonNull String refreshToken,
                                                int userId, @NonNull String authorizeCode) {
        if (XLinkSDK.isStarted()) {
            XLinkUserManager user = XLinkUserManager.getInstance();
            user.setAccessToken(accessToken);
            user.setRefreshToken(refreshToken);
            user.setUid(userId);
            user.setCloudAuthString(authorizeCode);
            // Connects only after all four credentials are set, so the cloud connection uses the
            // tokens just received.
            XLinkSDK.connectCloud();
        }

    }

    private static class Holder {
        /**
         * Created on the first access to Holder, which happens inside getInstance.
         */
        private static final LoginModel sInstance = new LoginModel();
    }
}
