/*
 * Runs the registration screen: each action reads input from the RegisterActivity view, calls the
 * AccountModel singleton asynchronously and pushes the outcome back to that view. Every request
 * shows the loading indicator first, and its callbacks hide it again only while the view is still
 * valid. When sending the SMS code fails with one of the captcha error codes, the captcha image is
 * revealed and fetched through getVerifyImg, which hands the returned string to Glide. submit
 * picks phone or email registration from the configured account type, and on success opens the
 * login screen and closes this one.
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
import cn.aldevia.login.LoginApplication;
import cn.aldevia.login.R;
import cn.aldevia.login.contract.RegisterContract;
import cn.aldevia.login.model.AccountModel;
import cn.aldevia.login.view.NewLoginActivity;
import cn.aldevia.login.view.RegisterActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class RegisterPresenterImpl extends BasePresenter<RegisterActivity> implements RegisterContract.RegisterPresenter {

    public RegisterPresenterImpl(RegisterActivity registerGeActivity) {
        super(registerGeActivity);
    }

    @Override
    public void getNumberVerifyCode() {
        getView().showLoading();
        // The account and the typed image captcha answer are read from the view at call time, and
        // the reply arrives later on this callback.
        AccountModel.getInstance().getPhoneRegisterVerify(getView().getAccount(), getView().getImageVerifyCode(),
                new OnResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // When isViewValid reports false the reply is dropped, so a late response
                        // makes no calls on a screen that is gone.
                        if (isViewValid()) {
                            getView().hideLoading();
                            // The view learns the send succeeded; it decides what to show, since
                            // no message is shown here.
                            getView().sendNumberVerifyCodeResult(true);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        if (isViewValid()) {
                            getView().hideLoading();
                            getView().sendNumberVerifyCodeResult(false);
                            LogUtil.e("getNumberVerifyCode", "code = " + errorCode + ", errorMsg = " + errorMsg);
                            // The raw server message is shown only for codes other than the two
                            // captcha cases.
                            switch (errorCode) {
                                // image captcha required or rejected: show and reload it
                                case 4001154:
                                case 4001155:
                                    // Revealing the captcha and loading a fresh one lets the user
                                    // answer it and request the code again; getVerifyImg shows the
                                    // loading indicator again itself.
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
        // The captcha is tied to the current account, and the returned string is used directly as
        // the Glide load source.
        AccountModel.getInstance().getPhoneRegisterCaptcha(getView().getAccount(), new OnResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // The indicator stays up until one of the two target callbacks runs, so the user
                // waits for the actual bitmap, not just the server reply.
                Glide.with(getContext())
                        .asBitmap()
                        .load(data)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                if (isViewValid()) {
                                    getView().hideLoading();
                                    getView().setVerifyImg(resource);
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                if (isViewValid()) {
                                    getView().hideLoading();
                                    // On a failed image load, a bundled placeholder is decoded
                                    // from resources so the captcha slot still shows something.
                                    getView().setVerifyImg(BitmapFactory.decodeResource(getView().getResources(), R.drawable.icon_loading_failure));
                                }
                            }
                        });
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (isViewValid()) {
                    getView().hideLoading();
                    LogUtil.e("getVerifyImg", "code = " + errorCode + ", errorMsg = " + errorMsg);
                    getView().showErrorMsg(errorMsg);
                }
            }
        });
    }

    @Override
    public void submit() {
        getView().showLoading();
        // A single callback serves both registration paths, so phone and email get identical
        // success and failure handling.
        OnResponseCallback<String> callback = new OnResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (isViewValid()) {
                    getView().hideLoading();
                    // showErrorMsg is reused here to display the success text.
                    getView().showErrorMsg(CommonUtil.getString(R.string.register_successfully));
                    // The login screen is opened with the account just registered, and finish
                    // removes this screen so back does not return to it.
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
        };

        String account = getView().getAccount();
        // The SMS code is read even for email accounts, where it is not sent.
        String verifyCode = getView().getNumberVerifyCode();
        String psd = getView().getPassword();

        // 1: phone account, 2: email account
        int accountType = LoginApplication.getLoginConfig().getAccountType();
        // Type 1 calls phoneRegister with account, code and password; type 2 calls emailRegister
        // with account and password only; any other value sends no request.
        if (accountType == 1) {
            AccountModel.getInstance().phoneRegister(account, verifyCode, psd, callback);
        } else if (accountType == 2) {
            AccountModel.getInstance().emailRegister(account, psd, callback);
        }
    }
}
