/*
 * Runs the password-reset screen with the same request, callback and view-update pattern as
 * registration, but against the retrieve endpoints of AccountModel. A successful SMS send also
 * shows a confirmation text before telling the view the result. Captcha errors reveal and refetch
 * the image through getVerifyImg, where the loading indicator is hidden as soon as the captcha
 * source arrives, before Glide finishes drawing it. submit always calls retrievePassword and, on
 * success, returns to the login screen with the account and closes this screen.
 */
package cn.aldevia.login.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.login.R;
import cn.aldevia.login.contract.ResetPwdContract;
import cn.aldevia.login.model.AccountModel;
import cn.aldevia.login.view.NewLoginActivity;
import cn.aldevia.login.view.ResetPwdActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class ResetPwdPresenterImpl extends BasePresenter<ResetPwdActivity> implements ResetPwdContract.Presenter {

    public ResetPwdPresenterImpl(ResetPwdActivity resetPwdActivity) {
        super(resetPwdActivity);
    }

    @Override
    public void getNumberVerifyCode() {
        getView().showLoading();
        // The account and the image captcha answer are read from the view at call time; the reply
        // comes back asynchronously.
        AccountModel.getInstance().getPhoneRetrieveVerify(getView().getAccount(), getView().getImageVerifyCode(),
                new OnResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // These callbacks check only that getView() is non-null, not isViewValid
                        // as submit does.
                        if (getView() != null) {
                            getView().hideLoading();
                            // The success text goes through showErrorMsg, followed by the result
                            // flag for the view.
                            getView().showErrorMsg(CommonUtil.getString(R.string.verify_send_successfully));
                            getView().sendNumberVerifyCodeResult(true);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        if (getView() != null) {
                            getView().hideLoading();
                            getView().sendNumberVerifyCodeResult(false);
                            LogUtil.e("getNumberVerifyCode", "code = " + errorCode + ", errorMsg = " + errorMsg);
                            switch (errorCode) {
                                // image captcha required or rejected: show and reload it
                                case 4001154:
                                case 4001155:
                                    // For these codes the captcha is revealed and a new one
                                    // requested instead of showing the server message.
                                    getView().setVerifyImgVisible(true);
                                    getVerifyImg();
                                    break;
                                default:
                                    getView().showErrorMsg(errorMsg);
                                    break;
                            }
                        }

                    }
                });
    }

    @Override
    public void getEmailVerifyCode() {

    }

    @Override
    public void getVerifyImg() {
        getView().showLoading();
        AccountModel.getInstance().getPhoneRetrieveCaptcha(getView().getAccount(), new OnResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // The spinner is hidden once the captcha source string arrives, so the bitmap
                // fills in later without it.
                if (isViewValid()) {
                    getView().hideLoading();
                }
                // Glide is started whatever the check above returned; each target callback makes
                // its own null check on the view.
                Glide.with(getContext())
                        .asBitmap()
                        .load(data)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                if (getView() == null) return;
                                getView().setVerifyImg(resource);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                if (getView() == null) return;
                                // On a failed image load, a bundled placeholder bitmap is shown in
                                // place of the captcha.
                                getView().setVerifyImg(BitmapFactory.decodeResource(getView().getResources(), R.drawable.icon_loading_failure));
                            }
                        });
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // A missing view ends the callback early, so nothing is logged in that case.
                if (getView() == null) return;
                getView().hideLoading();
                LogUtil.e("getVerifyImg", "code = " + errorCode + ", errorMsg = " + errorMsg);
                getView().showErrorMsg(errorMsg);
            }
        });
    }

    @Override
    public void submit() {
        getView().showLoading();
        // The account, SMS code and new password are read from the view at call time; unlike
        // registration, there is no account-type branch.
        AccountModel.getInstance().retrievePassword(
                getView().getAccount(),
                getView().getNumberVerifyCode(),
                getView().getPassword(), new OnResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        if (isViewValid()) {
                            getView().hideLoading();
                            // showErrorMsg is reused to show the reset success text.
                            getView().showErrorMsg(CommonUtil.getString(R.string.reset_password_successfully));
                            // The login screen receives the account whose password was reset, and
                            // finish closes this screen so back does not reopen it.
                            getView().startActivity(NewLoginActivity.buildIntent(getContext(), getView().getAccount(), null));
                            getView().finish();
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        if (isViewValid()) {
                            getView().hideLoading();
                            LogUtil.e("submit", "code = " + errorCode + ", errorMsg = " + errorMsg);
                            getView().showErrorMsg(errorMsg);
                        }
                    }
                });
    }


}
