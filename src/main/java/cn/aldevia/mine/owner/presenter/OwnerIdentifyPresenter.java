/*
 * Drives the owner-identification flow: it asks for an SMS code, falls back to an image captcha
 * when the server answers with one of two error codes, and submits the phone and code. Each step
 * runs a repository observable and reports back through the View's Result callbacks, but only
 * while isViewValid() holds. Submission chains three requests: join, reload the user's associated
 * houses, then reload and save the family house list so that newly associated ids can be turned
 * into addresses. The only state shared across calls is a lazily decoded placeholder bitmap, which
 * is released in onDestroy.
 */
package cn.aldevia.mine.owner.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import cn.aldevia.api.model.common.Error;
import cn.aldevia.base.BaseApplication;
import cn.aldevia.base.contract.Result;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.estate.api.EstateApiConstant;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.houseapi.HouseAssociate;
import cn.aldevia.estate.api.models.houseapi.HouseResident;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetUserAssociatedHouses;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseSendOwnerCertificateSmsVerifyCode;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetOwnerCertificateSmsCaptcha;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetUserAssociatedHouses;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;
import cn.aldevia.estate.api.modules.home.HomeApiRepository;
import cn.aldevia.house.HouseBean;
import cn.aldevia.house.HouseModel;
import cn.aldevia.mine.R;
import cn.aldevia.mine.owner.contract.OwnerIdentifyContact;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OwnerIdentifyPresenter extends BasePresenter<OwnerIdentifyContact.View> implements OwnerIdentifyContact.Presenter {
    /**
     * The image shown when the captcha download fails; it is decoded on the first failure, reused
     * after that, and recycled when the presenter is destroyed.
     */
    private Bitmap imageFailBmp = null;

    public OwnerIdentifyPresenter(OwnerIdentifyContact.View t) {
        super(t);
    }

    /**
     * Shows loading, then sends the SMS request; success reports Result(true), while the two
     * captcha error codes start an image-captcha fetch for the same phone instead of reporting an
     * error to the view.
     */
    @Override
    public void getVerifyCode(@NonNull String phone, @Nullable String imageVerifyCode) {
        getView().showLoading();

        RequestHouseSendOwnerCertificateSmsVerifyCode request = new RequestHouseSendOwnerCertificateSmsVerifyCode(phone);
        request.phoneZone = "+86";
        // TextUtils.isEmpty is true for both null and "", so either case sends no captcha field
        // value.
        request.captcha = TextUtils.isEmpty(imageVerifyCode) ? null : imageVerifyCode;

        EstateApiRepository.getInstance().postHouseSendOwnerCertificateSmsVerifyCode(request)
                .subscribe(new DefaultApiObserver<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if (isViewValid()) {
                            getView().hideLoading();
                            getView().getVerifyCodeResult(new Result<>(true));
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        if (isViewValid()) {
                            getView().hideLoading();
                            // 这两个错误码表示需要图形验证码
                            if (error.getErrorCode() == 4001154 || error.getErrorCode() == 4001155) {
                                // Loading was hidden just above, and getImageVerifyCode shows it
                                // again at once.
                                getImageVerifyCode(phone);
                            } else {
                                getView().getVerifyCodeResult(new Result<>(error.getErrorCode(), error.getErrorDescStr()));
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the captcha description, makes the captcha input visible, then downloads the image
     * from response.data.downloadUrl; the View gets either the downloaded bitmap or the
     * placeholder bitmap.
     */
    @Override
    public void getImageVerifyCode(@NonNull String phone) {
        getView().showLoading();
        EstateApiRepository.getInstance().postHouseGetOwnerCertificateSmsCaptcha(phone)
                .subscribe(new DefaultApiObserver<ResponseHouseGetOwnerCertificateSmsCaptcha>() {
                    @Override
                    public void onSuccess(final ResponseHouseGetOwnerCertificateSmsCaptcha response) {
                        if (isViewValid()) {
                            getView().setVerifyImageCodeVisible(true);
                        }
                        // The bitmap arrives later through the SimpleTarget, so each of its
                        // callbacks checks isViewValid() again before touching the view.
                        Glide.with(getContext()).asBitmap().load(response.data.downloadUrl).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                if (isViewValid()) {
                                    getView().getImageVerifyCodeResult(new Result<>(resource));
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                if (isViewValid()) {
                                    // Decoding happens from application resources only once; later
                                    // failures hand the same Bitmap instance to the view.
                                    if (imageFailBmp == null) {
                                        imageFailBmp = BitmapFactory.decodeResource(BaseApplication.getInstance().getApplication().getResources(), R.drawable.img_verify_code_load_failure);
                                    }
                                    getView().getImageVerifyCodeResult(new Result<>(imageFailBmp));
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        if (isViewValid()) {
                            getView().hideLoading();
                            getView().getImageVerifyCodeResult(new Result<>(error.getErrorCode(), error.getErrorDescStr()));
                        }
                    }
                });
    }

    /**
     * Joins the home with phone and code, then derives which associated houses are new and returns
     * their addresses; any failure along the chain ends in onFail with an Error.
     */
    @Override
    public void submitOwnerIdentify(@NonNull String phone, @NonNull String code) {
        HomeApiRepository.getInstance().postSpaceOwnerJoinHome(phone, code)
                .flatMap(new Function<String, ObservableSource<ResponseHouseGetUserAssociatedHouses>>() {
                    @Override
                    public ObservableSource<ResponseHouseGetUserAssociatedHouses> apply(String s) throws Exception {
                        // 认证完成后，重新获取用户关联房屋列表
                        RequestHouseGetUserAssociatedHouses request = new RequestHouseGetUserAssociatedHouses();
                        // Only the first 100 associations are requested, so houses beyond that
                        // page are never checked for pushAck.
                        request.withLimit(100);
                        return EstateApiRepository.getInstance().postHouseGetUserAssociatedHouses(request);
                    }
                })
                .flatMap(new Function<ResponseHouseGetUserAssociatedHouses, ObservableSource<List<String>>>() {
                    @Override
                    public ObservableSource<List<String>> apply(ResponseHouseGetUserAssociatedHouses response) throws Exception {
                        final List<String> newHouseIds = new ArrayList<>();
                        for (HouseResident houseResident : response.data.list) {
                            if (houseResident.houses != null) {
                                for (HouseAssociate houseAssociate : houseResident.houses) {
                                    // pushAck is a Boolean, so null counts the same as false; for
                                    // houses with pushAck true, null and false, only the ids of
                                    // the last two are collected.
                                    if (houseAssociate.pushAck == null || !houseAssociate.pushAck) {
                                        newHouseIds.add(houseAssociate.id);
                                    }
                                }
                            }
                        }
                        // With no new ids the house-list fetch is skipped and an empty list is
                        // emitted, so the view still gets a successful Result.
                        if (newHouseIds.size() > 0) {
                            return Observable.create(new ObservableOnSubscribe<List<String>>() {
                                @Override
                                public void subscribe(final ObservableEmitter<List<String>> e) throws Exception {
                                    // 重新获取并保存房屋列表，返回新关联房屋的地址
                                    HouseModel.getInstance().getHouseList(EstateApiConstant.HouseType.FAMILY_HOUSE, new OnResponseCallback<List<HouseBean>>() {
                                        @Override
                                        public void onSuccess(List<HouseBean> houseBeans) {
                                            List<String> houseAddrs = new ArrayList<>();
                                            // An empty house list is neither saved nor matched, so
                                            // the emitted address list is empty.
                                            if (!houseBeans.isEmpty()) {
                                                HouseBean.saveCurrentHouseList(houseBeans);
                                                for (HouseBean houseBean : houseBeans) {
                                                    // Houses are matched by id against the collected
                                                    // ids; for ids [h2] and houses h1, h2, only h2's
                                                    // generated address is added, in house-list order.
                                                    if (newHouseIds.contains(houseBean.getId())) {
                                                        houseAddrs.add(houseBean.generateHouseAddress());
                                                    }
                                                }
                                            }
                                            // The callback bridges into the stream by emitting
                                            // exactly one list and then completing.
                                            e.onNext(houseAddrs);
                                            e.onComplete();
                                        }

                                        @Override
                                        public void onFailed(int errorCode, String errorMessage) {
                                            // The callback's code and message are rebuilt into an
                                            // Error so the failure travels down the chain like a
                                            // request failure.
                                            e.onError(new Error(errorMessage, errorCode));
                                        }
                                    });
                                }
                            });
                        } else {
                            return Observable.create(new ObservableOnSubscribe<List<String>>() {
                                @Override
                                public void subscribe(final ObservableEmitter<List<String>> e) throws Exception {
                                    e.onNext(Collections.<String>emptyList());
                                    e.onComplete();
                                }
                            });
                        }
                    }
                })
                .subscribe(new DefaultApiObserver<List<String>>() {
                    @Override
                    public void onSuccess(List<String> response) {
                        if (isViewValid()) {
                            getView().submitOwnerIdentifyResult(new Result<>(response));
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        if (isViewValid()) {
                            // Here the whole Error goes into the Result, whereas the other error
                            // paths pass its code and description separately.
                            getView().submitOwnerIdentifyResult(new Result<List<String>>(error));
                        }
                    }
                });
    }

    /**
     * Frees the placeholder bitmap once the lifecycle owner is destroyed; the Glide callbacks
     * check isViewValid() before using it.
     */
    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        super.onDestroy(owner);
        if (imageFailBmp != null) {
            imageFailBmp.recycle();
        }
    }
}
