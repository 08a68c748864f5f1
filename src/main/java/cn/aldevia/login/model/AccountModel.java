/*
 * Wraps the account registration and password-recovery calls of the user API for one tenant. Each
 * public method builds a request stamped with the corp id from the login config, posts it through
 * the shared estate user repository, and subscribes with an observer that reduces the response to
 * a single string for the caller. Failures go to the same callback as a code and message pair.
 * Registration and recovery each offer the same steps: fetch an image captcha URL, request an SMS
 * code with the phone and an optional captcha answer, then submit that code with the new password.
 * The class holds no state between calls, so the caller must carry the phone, captcha and code
 * from one step to the next.
 */
package cn.aldevia.login.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.model.common.Error;
import cn.aldevia.api.model.userapi.auth.request.RequestUserEmailRegister;
import cn.aldevia.api.model.userapi.auth.request.RequestUserGetPasswordFoundBackCaptcha;
import cn.aldevia.api.model.userapi.auth.request.RequestUserGetRegisterCaptcha;
import cn.aldevia.api.model.userapi.auth.request.RequestUserPasswordFoundBack;
import cn.aldevia.api.model.userapi.auth.request.RequestUserPhoneVerifyCodeRegister;
import cn.aldevia.api.model.userapi.auth.request.RequestUserSendPasswordFoundBackPhoneVerifyCode;
import cn.aldevia.api.model.userapi.auth.request.RequestUserSendRegisterPhoneVerifyCode;
import cn.aldevia.api.model.userapi.auth.response.ResponseUserEmailRegister;
import cn.aldevia.api.model.userapi.auth.response.ResponseUserGetPasswordFoundBackCaptcha;
import cn.aldevia.api.model.userapi.auth.response.ResponseUserPhoneRegister;
import cn.aldevia.api.model.userapi.auth.response.ResponseUserRegisterCaptcha;
import cn.aldevia.base.BaseApplication;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.model.BaseModel;
import cn.aldevia.estate.api.SHApiConstant;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.modules.user.EstateUserRepository;
import cn.aldevia.login.LoginApplication;

/**
 * Has no fields, so every call is independent, and results arrive later through the callback
 * rather than as return values.
 */
public class AccountModel extends BaseModel {

    /**
     * Private, so the only instance is the one created in Holder.
     */
    private AccountModel() {

    }
    /**
     * Returns the single instance. Holder is loaded, and the instance built, on the first call,
     * and Java class initialization runs that creation only once even across threads.
     */
    public static AccountModel getInstance() {
        return Holder.sInstance;
    }
    //获取手机短信验证码（注册阶段）
    public void getPhoneRegisterVerify(@NonNull String phone, @Nullable String imageVerifyCode, final @NonNull OnResponseCallback<String> callback) {
        RequestUserSendRegisterPhoneVerifyCode request =
                new RequestUserSendRegisterPhoneVerifyCode(LoginApplication.getLoginConfig().getCorpId(), phone);
        // A null captcha is passed through unchanged, which leaves the request's captcha field
        // unset.
        request.captcha = imageVerifyCode;
        // The call returns at once, and the callback is invoked later from the observer's
        // onSuccess or onFail.
        EstateUserRepository.getInstance().postUserSendRegisterPhoneVerifyCode(request)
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

    //获取图形验证码（注册阶段）
    public void getPhoneRegisterCaptcha(@NonNull String phone, final @NonNull OnResponseCallback<String> callback) {
        // Captcha for registration, keyed by corp id and phone, with no captcha answer needed to
        // ask for it.
        RequestUserGetRegisterCaptcha request =
                new RequestUserGetRegisterCaptcha(LoginApplication.getLoginConfig().getCorpId(), phone);
        EstateUserRepository.getInstance().postUserGetRegisterCaptcha(request)
                .subscribe(new DefaultApiObserver<ResponseUserRegisterCaptcha>() {
                    @Override
                    public void onSuccess(ResponseUserRegisterCaptcha responseData) {
                        // Only the url field of the response is forwarded, and the rest of the
                        // response is dropped.
                        callback.onSuccess(responseData.url);
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable e) {
                        callback.onFailed(error.code, error.msg);
                    }
                });
    }

    /**
     * 邮箱注册
     * @param email 邮箱用户名
     * @param pwd 密码
     */
    public void emailRegister(@NonNull String email, @NonNull String pwd, final @NonNull OnResponseCallback<String> callback) {
        RequestUserEmailRegister request =
                new RequestUserEmailRegister(email, LoginApplication.getLoginConfig().getCorpId(), pwd, SHApiConstant.UserSource.ANDROID);
        // pluginId is the app id from the base application config, so the request identifies this
        // app as well as the corp.
        request.pluginId = BaseApplication.getInstance().getAppConfig().getAppId();
        EstateUserRepository.getInstance().postUserEmailRegister(request)
                .subscribe(new DefaultApiObserver<ResponseUserEmailRegister>() {
                    @Override
                    public void onSuccess(ResponseUserEmailRegister responseData) {
                        callback.onSuccess(responseData.email);
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable e) {
                        // Unlike most methods here, this one reports failures through getErrorCode
                        // and getErrorDescStr instead of the raw code and msg fields.
                        callback.onFailed(error.getErrorCode(), error.getErrorDescStr());
                    }
                });
    }

    /**
     * 手机号码注册
     */
    public void phoneRegister(@NonNull String phone, @NonNull String verifyCode, @NonNull String pwd, final @NonNull OnResponseCallback<String> callback) {
        // The request carries the phone, the SMS verify code and the password, and marks the user
        // source as Android. As in emailRegister, pluginId is added on the next line.
        RequestUserPhoneVerifyCodeRegister request =
                new RequestUserPhoneVerifyCodeRegister(phone, "", LoginApplication.getLoginConfig().getCorpId(), verifyCode, pwd, SHApiConstant.UserSource.ANDROID);
        request.pluginId = BaseApplication.getInstance().getAppConfig().getAppId();
        EstateUserRepository.getInstance().postUserPhoneVerifyCodeRegister(request)
                .subscribe(new DefaultApiObserver<ResponseUserPhoneRegister>() {
                    @Override
                    public void onSuccess(ResponseUserPhoneRegister responseData) {
                        // Success yields the phone echoed in the response. No login is performed
                        // here.
                        callback.onSuccess(responseData.phone);
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable e) {
                        callback.onFailed(error.code, error.msg);
                    }
                });
    }

    //获取手机短信验证码（找回密码阶段）
    public void getPhoneRetrieveVerify(@NonNull String account, @Nullable String imageVerifyCode, final @NonNull OnResponseCallback<String> callback) {
        // The trailing false flag is passed the same way by all three recovery requests in this
        // class.
        RequestUserSendPasswordFoundBackPhoneVerifyCode request =
                new RequestUserSendPasswordFoundBackPhoneVerifyCode(LoginApplication.getLoginConfig().getCorpId(), account,
                        false);
        request.captcha = imageVerifyCode;
        EstateUserRepository.getInstance().postUserSendPasswordFoundBackPhoneVerifyCode(request)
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

    //获取图形验证码（找回密码）
    public void getPhoneRetrieveCaptcha(@NonNull String phone, final @NonNull OnResponseCallback<String> callback) {
        // Recovery captcha request, keyed by phone, with the same false flag as the other recovery
        // calls.
        RequestUserGetPasswordFoundBackCaptcha request =
                new RequestUserGetPasswordFoundBackCaptcha(LoginApplication.getLoginConfig().getCorpId(), phone,
                        false);
        EstateUserRepository.getInstance().postUserGetPasswordFoundBackCaptcha(request)
                .subscribe(new DefaultApiObserver<ResponseUserGetPasswordFoundBackCaptcha>() {
                    @Override
                    public void onSuccess(ResponseUserGetPasswordFoundBackCaptcha responseData) {
                        callback.onSuccess(responseData.url);
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable e) {
                        callback.onFailed(error.code, error.msg);
                    }
                });
    }

    /**
     * 找回密码
     */
    public void retrievePassword(@NonNull String account, @NonNull String verifyCode, @NonNull String pwd, final @NonNull OnResponseCallback<String> callback) {
        // Sends the SMS code and the new password in one request, and the callback receives the
        // server's string result as is.
        RequestUserPasswordFoundBack request =
                new RequestUserPasswordFoundBack(LoginApplication.getLoginConfig().getCorpId(), account, verifyCode, pwd,
                        false);
        EstateUserRepository.getInstance().postUserPasswordFoundBack(request)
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

    private static class Holder {
        /**
         * Built once, when Holder is first initialized through getInstance.
         */
        private static final AccountModel sInstance = new AccountModel();
    }
}
