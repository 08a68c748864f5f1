/*
 * Handles SMS-code login and third-party login that binds a phone number, plus fetching the SMS
 * code and the image code that can gate it. Both login entry points route their result to
 * UserAuthListener, which stores the returned user id and tokens in the fields and passes them on
 * to getUserInfo2MainPage. getNumberVerifyCode requests an SMS code for the view's account and, on
 * certain error codes, reveals and loads an image code through getVerifyImg. The deprecated
 * getUserInfo and dealInitPassword form an older path that reads the stored fields.
 */
package cn.aldevia.login.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.model.userapi.auth.response.ResponseUserAuth;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.ILoginActivityService;
import cn.aldevia.estate.api.SHApiConstant;
import cn.aldevia.login.R;
import cn.aldevia.login.contract.LoginContract;
import cn.aldevia.login.model.LoginModel;
import cn.aldevia.login.view.InitPasswordActivity;
import cn.aldevia.user.UserInfo;
import cn.aldevia.user.UserInfoModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class LoginWithVerifyPresenterImpl extends AbsLoginPresenter<LoginContract.LoginWithVerifyView> implements LoginContract.LoginWithVerifyPresenter {

    /**
     * Filled by UserAuthListener.onSuccess and read by dealInitPassword, so they hold real values
     * only after a successful authentication in this presenter.
     */
    private int mUserId;
    private String mAccessToken;
    private String mRefreshToken;
    private String mAuthorize;

    public LoginWithVerifyPresenterImpl(LoginContract.LoginWithVerifyView activity) {
        super(activity);

    }

    @Override
    public void onClickLogin(@NonNull String phone, @NonNull String verifyCode) {
        getView().showLoading();
        // A fresh listener per call; it keeps no state of its own and writes into the presenter's
        // fields.
        LoginModel.getInstance().smsLogin(phone, verifyCode, new UserAuthListener());
    }

    @Override
    public void onClickLoginWithBindPhone(@NonNull String openId, @NonNull String accessToken, int source, @NonNull String phone, @NonNull String verifyCode) {
        getView().showLoading();
        LoginModel.getInstance().thirdPartyLoginWithPhone(openId, accessToken, source, phone, verifyCode, new UserAuthListener());
    }

    @Override
    public void getNumberVerifyCode() {
        getView().showLoading();
        LoginModel.getInstance().getSmsNumberVerifyCode(getView().getAccount(), getView().getImageVerifyCode(), new OnResponseCallback<String>() {
            @Override
            public void onSuccess(String verifyCode) {
                if (!isViewValid()) {
                    return;
                }
                getView().hideLoading();
                getView().sendNumberVerifyCodeResult(true);
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (!isViewValid()) {
                    return;
                }
                getView().hideLoading();
                getView().sendNumberVerifyCodeResult(false);
                // Both listed codes take the same branch: the image code field is revealed and a
                // new image is requested, with no tip shown. Any other code shows the server
                // message.
                switch (code) {
                    //图形验证码错误
                    case 4001154:
                        getView().setVerifyImgVisible(true);
                        // getVerifyImg shows loading again right after it was hidden above, and
                        // hides it when the image arrives or fails.
                        getVerifyImg();
                        break;
                    case 4001155:
                        getView().setVerifyImgVisible(true);
                        getVerifyImg();
                        break;
                    default:
                        getView().showTipMsg(errorMsg);
                        break;
                }
            }
        });
    }

    @Override
    public void getVerifyImg() {
        getView().showLoading();
        // Two steps: the server returns an image URL for the account, then Glide downloads it as a
        // Bitmap. Loading stays on until the download callback runs.
        LoginModel.getInstance().getSmsImgVerifyCode(getView().getAccount(), new OnResponseCallback<String>() {
            @Override
            public void onSuccess(String url) {
                // The view is checked inside the Glide callbacks because the download can finish
                // after the screen is gone.
                Glide.with(getContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (!isViewValid()) {
                            return;
                        }
                        getView().hideLoading();
                        getView().setVerifyImg(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (!isViewValid()) {
                            return;
                        }
                        getView().hideLoading();
                        // A failed download still fills the image slot, using the bundled failure
                        // icon.
                        getView().setVerifyImg(BitmapFactory.decodeResource(getView().getActivity().getResources(), R.drawable.icon_loading_failure));
                    }
                });
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (!isViewValid()) {
                    return;
                }
                getView().hideLoading();
                getView().showTipMsg(errorMsg);
            }
        });
    }

    /**
     * Shared result handler for both SMS login and phone-binding third-party login.
     */
    private class UserAuthListener implements OnResponseCallback<ResponseUserAuth> {
        @Override
        public void onSuccess(ResponseUserAuth result) {
            if (!isViewValid()) {
                return;
            }

            // Stored before continuing so the deprecated dealInitPassword can read them;
            // getUserInfo2MainPage receives the same values directly.
            mUserId = result.userId;
            mAccessToken = result.accessToken;
            mRefreshToken = result.refreshToken;
            mAuthorize = result.authorize;

            // Null is saved as the account for both SMS and third-party logins made here.
            getUserInfo2MainPage(null, result.userId, result.accessToken, result.refreshToken, result.authorize);
        }

        @Override
        public void onFailed(int code, String errorMsg) {
            if (!isViewValid()) {
                return;
            }
            getView().hideLoading();
            getView().showTipMsg(errorMsg);
            // Logged under the onClickLogin tag for both login paths.
            LogUtil.e("onClickLogin", "code = " + code + ", errorMsg = " + errorMsg);
        }
    }


    //********************  处理不同第三方登录业务  ********************//

    /**
     * 处理一般登录
     */
    @Deprecated
    private void getUserInfo(String userId, String openId, String openAccessToken, int openSource) {
        // Older flow that takes the user id as a string. After fetching the profile it either goes
        // straight to dealInitPassword or first binds the third-party identity to the fetched
        // account.
        UserInfoModel.getInstance().getUserInfo(getContext(), userId, new OnResponseCallback<UserInfo>() {
            @Override
            public void onSuccess(final UserInfo result) {
                if (getView() == null) {
                    return;
                }
                //不是第三方登录的，不需要判断三方账号
                if (openSource == 2 || TextUtils.isEmpty(openId) || TextUtils.isEmpty(openAccessToken)) {
                    dealInitPassword(result.isPwdInitialized());
                    return;
                }

                // Empty means the fetched account has no open id for the requested source;
                // otherwise it holds the label shown in the tip. An unlisted source leaves it
                // empty and proceeds to binding.
                String hasBindSource = "";
                switch (openSource) {
                    case SHApiConstant.UserSource.WEIXIN:
                        if (!TextUtils.isEmpty(result.getWxOpenId())) {
                            hasBindSource = "微信";
                        }
                        break;
                    case SHApiConstant.UserSource.QQ:
                        if (!TextUtils.isEmpty(result.getQqOpenId())) {
                            hasBindSource = "QQ";
                        }
                        break;
                    case SHApiConstant.UserSource.OTHER:
                        if (!TextUtils.isEmpty(result.getOtherOpenId())) {
                            hasBindSource = "其它";
                        }
                        break;
                    default:
                }

                //如果登录帐号已经绑定第三方，但是与本次需要的第三方登录的不同，提示帐号已绑定其它第三方帐号，
                // 这样会导致需要解除绑定才能再次绑定本次需要的第三方
                if (!TextUtils.isEmpty(hasBindSource)) {
                    // An account already linked on this source is not rebound; the flow stops with
                    // the tip and the screen stays open.
                    getView().hideLoading();
                    getView().showTipMsg(CommonUtil.getString(R.string.has_bind_other_third, hasBindSource));
                }
                //如果应用传入了第三方登录的账号，直接绑定第三方帐号
                else {
                    LoginModel.getInstance().bindThird(userId, openId, openAccessToken, openSource, new OnResponseCallback<String>() {
                        @Override
                        public void onSuccess(String bindThirdResult) {
                            // The password check happens only after a successful bind; result is
                            // the profile fetched before binding.
                            dealInitPassword(result.isPwdInitialized());
                        }

                        @Override
                        public void onFailed(int code, String errorMsg) {
                            if (getView() == null) {
                                return;
                            }

                            getView().hideLoading();
                            getView().showTipMsg("绑定第三方帐号失败：" + errorMsg);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (getView() == null) {
                    return;
                }
                getView().showTipMsg("获取用户信息失败：" + errorMsg);
            }
        });
    }

    @Deprecated
    private void dealInitPassword(boolean isInit) {

        if (!isViewValid()) {
            return;
        }
        // Same branching as AbsLoginPresenter.getUserInfo, but the user id and tokens come from
        // the fields set by UserAuthListener, and the account comes from the view. For example,
        // after onSuccess stored user id 7, both the saved login and the InitPasswordActivity
        // intent use 7.
        getView().hideLoading();

        if (isInit) {
            //登录成功后保存用户信息
            LoginModel.getInstance().saveLogin(getView().getAccount(), mUserId, mAccessToken, mRefreshToken, mAuthorize);
            ILoginActivityService loginService = ComponentServiceFactory.getInstance().getComponentService(ILoginActivityService.class);
            if (loginService != null) {
                getView().getActivity().startActivity(loginService.getLoginToIntent());
            }
            getView().getActivity().finish();
        } else {
            getView().getActivity().startActivity(InitPasswordActivity.buildIntent(getContext(), getView().getAccount(), mUserId, mAccessToken, mRefreshToken, mAuthorize));
            getView().getActivity().finish();
        }
    }

}
