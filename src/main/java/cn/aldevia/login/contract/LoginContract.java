package cn.aldevia.login.contract;

import android.app.Activity;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import cn.aldevia.base.contract.BaseContract;

/**
 * Groups the view and presenter interfaces for the password login, SMS code login, third-party
 * login and password setup screens.
 */
public interface LoginContract {

    /**
     * Login views expose their Activity, e.g. so the third-party listener can return the one it
     * was created with.
     */
    interface BaseLoginView extends BaseContract.BaseView {
        Activity getActivity();
    }

    interface LoginView extends BaseLoginView {
        /**
         * 获取输入的账号值
         *
         * @return 账号
         */
        String getAccount();

        /**
         * 获取输入的密码
         *
         * @return 密码
         */
        String getPassword();

        /**
         * 显示图形验证码
         *
         * @param bitmap 图片
         */
        void setVerifyImg(Bitmap bitmap);

        /**
         * Called on the password login view; its behavior is left to the implementing screen.
         */
        void dealLogout();
    }

    interface LoginPresenter {

        /**
         * 执行登录
         */
        void onClickLogin();

    }

    interface LoginWithVerifyView extends BaseLoginView {
        /**
         * 获取输入的账号值
         *
         * @return 账号
         */
        String getAccount();

        /**
         * 设置显示/隐藏获取验证码的图片控件
         *
         * @param visible 是否显示
         */
        void setVerifyImgVisible(boolean visible);

        /**
         * 显示图形验证码
         *
         * @param bitmap 图片
         */
        void setVerifyImg(Bitmap bitmap);

        /**
         * 获取输入的图形验证码
         */
        String getImageVerifyCode();

        /**
         * 获取输入的数字验证码
         */
        String getNumberVerifyCode();

        /**
         * Reports whether the request to send the numeric code succeeded.
         */
        void sendNumberVerifyCodeResult(boolean success);
    }

    interface LoginThirdPartyView extends BaseLoginView {
    }

    interface LoginWithVerifyPresenter {
        void getVerifyImg();

        void getNumberVerifyCode();

        /**
         * Logs in with a phone number and code while also passing the third-party openId and
         * token, so a social account can be tied to the phone.
         */
        void onClickLoginWithBindPhone(@NonNull String account, @NonNull String verifyCode, int platformType, @NonNull String openId, @NonNull String accessToken);

        void onClickLogin(@NonNull String account, @NonNull String verifyCode);
    }

    interface LoginThirdPartyPresenter extends BaseContract.BasePresenter {
        /**
         * type is a UserSource constant, e.g. WEIXIN or QQ as sent by QQWeChatAuthListener.
         */
        void onClickThirdParty(String openId, String accessToken, int type);
    }

    interface InitPasswordView extends BaseContract.BaseView {

        String getPassword();
    }

    /**
     * Submits the password for the given account together with its type, verification code and app
     * id.
     */
    interface InitPasswordPresenter extends BaseContract.BasePresenter {

        /**
         * 提交密码
         */
        void submit(String account, int accountType, String password, String verifyCode, String appId);

    }

}
