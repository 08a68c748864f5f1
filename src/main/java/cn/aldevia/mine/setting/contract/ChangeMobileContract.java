/*
 * Declares the view and presenter for changing the account phone number: request an SMS code,
 * fetch an image captcha when the server asks for one, then submit the new number with the code.
 */
package cn.aldevia.mine.setting.contract;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.contract.Result;

/**
 * 更改手机号
 */
public interface ChangeMobileContract {

    interface View extends BaseContract.BaseView{
        void changedMobilePhoneResult(@NonNull Result<Boolean> result);
        void getVerifyCodeResult(@NonNull Result<Boolean> result);
        void getImageVerifyCodeResult(@NonNull Result<Bitmap> result);
        /**
         * Turned on by the presenter when the SMS request is refused until a captcha is given.
         */
        void setImageVerifyCodeVisible(boolean isVisible);
    }

    interface Presenter extends BaseContract.BasePresenter{
        void changedMobilePhone(@NonNull String mobilePhone,@NonNull String verifyCode);
        /**
         * imageVerifyCode is null or empty while no captcha has been shown.
         */
        void getVerifyCode(@NonNull String mobilePhone,@Nullable String imageVerifyCode);
        void getImageVerifyCode(@NonNull String mobilePhone);
    }
}
