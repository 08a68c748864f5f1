/*
 * Declares the two sides of the owner-identification screen: the Presenter requests SMS or image
 * verification codes and submits the phone with its code, and the View receives each outcome
 * wrapped in a Result.
 */
package cn.aldevia.mine.owner.contract;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.contract.Result;

import java.util.List;

public interface OwnerIdentifyContact {

    interface View extends BaseContract.BaseView {
        void setVerifyImageCodeVisible(boolean show);

        void getVerifyCodeResult(Result<Boolean> result);

        void getImageVerifyCodeResult(Result<Bitmap> result);

        /**
         * The list carries addresses of houses newly associated by the submission, as built in
         * OwnerIdentifyPresenter.
         */
        void submitOwnerIdentifyResult(Result<List<String>> result);
    }

    interface Presenter extends BaseContract.BasePresenter {

        void getVerifyCode(@NonNull String phone, @Nullable String imageVerifyCode);

        void getImageVerifyCode(@NonNull String phone);

        void submitOwnerIdentify(@NonNull String phone, @NonNull String code);

    }
}
