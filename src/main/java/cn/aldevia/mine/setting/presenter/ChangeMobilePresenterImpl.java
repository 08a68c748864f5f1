/*
 * Drives the phone number change. getVerifyCode asks for an SMS code; when the server demands a
 * captcha, the view shows the captcha field and getImageVerifyCode loads the image on an io thread
 * through Glide; changedMobilePhone submits the number with the code. Each request shows loading
 * and reports a Result only while the view is valid. The Glide target of the latest captcha is
 * cleared before each new load and on destroy, and the destroyed flag lets the background load
 * notice a teardown that happened meanwhile.
 */
package cn.aldevia.mine.setting.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import cn.aldevia.api.model.userapi.user.request.RequestUserChangePhoneWithoutPassword;
import cn.aldevia.api.model.userapi.user.request.RequestUserSendChangedPhoneSmsCapcha;
import cn.aldevia.api.model.userapi.user.request.RequestUserSendChangedPhoneSmsVerifyCode;
import cn.aldevia.api.model.userapi.user.response.ResponseUserGetChangePhoneSmsCaptcha;
import cn.aldevia.base.BaseApplication;
import cn.aldevia.base.contract.Result;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.modules.user.EstateUserRepository;
import cn.aldevia.mine.setting.contract.ChangeMobileContract;
import cn.aldevia.user.UserInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class ChangeMobilePresenterImpl extends BasePresenter<ChangeMobileContract.View> implements ChangeMobileContract.Presenter {
    /**
     * Glide target of the latest captcha image; written on the io thread and cleared from there or
     * from onDestroy.
     */
    FutureTarget<Bitmap> cacheBitmapTarget;

    /**
     * Volatile so the io thread sees a set made in onDestroy on the main thread.
     */
    private volatile boolean destroyed;

    public ChangeMobilePresenterImpl(ChangeMobileContract.View t) {
        super(t);
    }

    @Override
    public void changedMobilePhone(@NonNull String mobilePhone, @NonNull String verifyCode) {
        // The view is used here without a check, so these methods expect an attached view; only
        // the responses test isViewValid.
        getView().showLoading();
        String userId = UserInfo.getCurrentUserId();
        // The change carries only the new number and the SMS code, with no password.
        RequestUserChangePhoneWithoutPassword param = new RequestUserChangePhoneWithoutPassword(mobilePhone, verifyCode);
        EstateUserRepository.getInstance().putUserChangePhoneWithoutPassword(userId, param)
                .subscribe(new DefaultApiObserver<String>() {
                    @Override
                    public void onSuccess(String data) {
                        if (isViewValid()) {
                            getView().hideLoading();
                            getView().changedMobilePhoneResult(new Result<>(true));
                        }
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        if (isViewValid()) {
                            getView().hideLoading();
                            getView().changedMobilePhoneResult(new Result<>(error));
                        }
                    }
                });
    }

    @Override
    public void getVerifyCode(@NonNull final String mobilePhone, @Nullable String imageVerifyCode) {
        getView().showLoading();
        String userId = UserInfo.getCurrentUserId();
        RequestUserSendChangedPhoneSmsVerifyCode param = new RequestUserSendChangedPhoneSmsVerifyCode(mobilePhone);
        // An empty captcha is sent as null rather than as an empty string.
        param.captcha = TextUtils.isEmpty(imageVerifyCode) ? null : imageVerifyCode;
        EstateUserRepository.getInstance().postUserSendChangePhoneSmsVerifyCode(userId, param)
                .subscribe(new DefaultApiObserver<String>() {
                    @Override
                    public void onSuccess(String data) {
                        if (isViewValid()) {
                            getView().hideLoading();
                            getView().getVerifyCodeResult(new Result<>(true));
                        }
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        if (isViewValid()) {
                            getView().hideLoading();
                            switch (error.getErrorCode()) {
                                // these codes require an image captcha first
                                case 4001154:
                                case 4001155:
                                    // The view gets no getVerifyCodeResult here; instead the
                                    // captcha field appears and an image for the same number is
                                    // fetched at once.
                                    getView().setImageVerifyCodeVisible(true);
                                    getImageVerifyCode(mobilePhone);
                                    break;
                                default:
                                    // Every other code is reported to the view with its
                                    // description.
                                    getView().getVerifyCodeResult(new Result<>(error.getErrorCode(), error.getErrorDescStr()));
                                    break;
                            }
                        }
                    }
                });
    }

    @Override
    public void getImageVerifyCode(@NonNull String mobilePhone) {
        getView().showLoading();
        String userId = UserInfo.getCurrentUserId();
        RequestUserSendChangedPhoneSmsCapcha param = new RequestUserSendChangedPhoneSmsCapcha(mobilePhone);
        // The captcha picture is fetched with a blocking Glide call, which must not run on the main
        // thread the repository delivers on.
        EstateUserRepository.getInstance().postUserGetChangePhoneSmsCaptcha(userId, param)
                .observeOn(Schedulers.io())
                .map(new Function<ResponseUserGetChangePhoneSmsCaptcha, Bitmap>() {
                    @Override
                    public Bitmap apply(ResponseUserGetChangePhoneSmsCaptcha response) throws Exception {
                        // Releases the previous captcha request before the field is replaced, so
                        // only the newest target stays held.
                        clearCacheBitmap();
                        cacheBitmapTarget = Glide.with(BaseApplication.getInstance().getApplicationContext())
                                .asBitmap()
                                .load(response.url)
                                .submit();
                        // If onDestroy ran before the assignment above, its clear missed this new
                        // target, so it is cleared here.
                        if (destroyed) {
                            clearCacheBitmap();
                        }
                        // Blocks this io thread until Glide delivers the bitmap; an exception
                        // thrown here travels down the stream as an error instead of a value.
                        return cacheBitmapTarget.get();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultApiObserver<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap data) {
                        if (isViewValid()) {
                            getView().hideLoading();
                            // The bitmap reaches the view on the main thread because of the
                            // observeOn before subscribe.
                            getView().getImageVerifyCodeResult(new Result<Bitmap>(data));
                        }
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        if (isViewValid()) {
                            getView().hideLoading();
                            getView().getImageVerifyCodeResult(new Result<Bitmap>(error));
                        }
                    }
                });
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        super.onDestroy(owner);
        // Set before clearing so a load still running on the io thread also clears its own target.
        destroyed = true;
        clearCacheBitmap();
    }

    /**
     * Uses the application context so it still works after the view is gone; the field is not
     * nulled, so a later call clears the same target again.
     */
    private void clearCacheBitmap() {
        if (cacheBitmapTarget != null) {
            Glide.with(BaseApplication.getInstance().getApplicationContext()).clear(cacheBitmapTarget);
        }
    }
}
