/*
 * MVP contract for the reset-password screen, shaped like the registration one but with a second
 * password entry for confirmation. The view supplies the typed account, new password, confirmation
 * and codes, and it shows code-sending results, the captcha image and errors. The presenter
 * requests SMS or email codes, loads the captcha and submits.
 */
package cn.aldevia.login.contract;

import android.graphics.Bitmap;

import cn.aldevia.base.contract.BaseContract;

/**
 * 找回密码页面的MVP契约
 */
public interface ResetPwdContract {

    interface View extends BaseContract.BaseView {
        /**
         * 获取输入的账号值
         */
        String getAccount();

        /**
         * 获取输入的新密码
         */
        String getPassword();

        /**
         * 获取再次输入的新密码
         */
        String getPasswordConfirm();

        /**
         * 获取输入的数字验证码
         */
        String getNumberVerifyCode();

        /**
         * 获取输入的图形验证码，未输入时为null
         */
        String getImageVerifyCode();

        /**
         * 发送数字验证码的结果
         */
        void sendNumberVerifyCodeResult(boolean success);

        int getCurrentUserId();

        /**
         * 显示图形验证码
         */
        void setVerifyImg(Bitmap bitmap);

        /**
         * 设置显示/隐藏图形验证码
         */
        void setVerifyImgVisible(boolean visible);

        void showErrorMsg(String msg);
    }

    interface Presenter extends BaseContract.BasePresenter {
        void getNumberVerifyCode();

        void getEmailVerifyCode();

        void getVerifyImg();

        void submit();
    }
}
