/*
 * Presents the home screen. It loads the user's homes, the detail of one home, unread alarm and
 * notice state, and the product configuration, and it accepts or declines home invitations and
 * admin transfers. Results are first written to shared caches (HomeCacheManager for homes, rooms
 * and the Ali openId; ProductConfigHelper for configs), and only then reported to the view. Each
 * call into the view is guarded by isViewValid. When Ali home link is enabled, getHomeDetail and
 * getUserHomes first run checkAliAccountState, which may start a chain: homeLinkAuth fetches an
 * auth code, loginByAuthCode signs in with it, and then the IoT token is bound to the mobile
 * channel.
 */
package cn.aldevia.smarthome_v2_android.ui.home.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.model.common.Error;
import cn.aldevia.api.model.homeapi.response.ResponseHomeDetail;
import cn.aldevia.api.model.homeapi.response.ResponseHomeGetHomes;
import cn.aldevia.api.model.userapi.message.response.ResponseUserGetMessages;
import cn.aldevia.base.contract.Result;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.JSONHelper;
import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.cache.room.RoomCacheManager;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.message.IMessageService;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.homelinkapi.HomeLinkAuth;
import cn.aldevia.estate.api.models.homelinkapi.RequestHomeLinkAuth;
import cn.aldevia.estate.api.models.homelinkapi.ResponseHomeLinkAuth;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;
import cn.aldevia.estate.api.modules.home.HomeApiRepository;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.api.converter.SHHomeConverter;
import cn.aldevia.smarthome_v2_android.api.converter.SHRoomConverter;
import cn.aldevia.smarthome_v2_android.configs.ProductConfigHelper;
import cn.aldevia.smarthome_v2_android.configs.entities.CategoryConfig;
import cn.aldevia.smarthome_v2_android.configs.entities.DeviceRuleConfig;
import cn.aldevia.smarthome_v2_android.configs.entities.ProductConfig;
import cn.aldevia.smarthome_v2_android.contacts.SmartHomeAdapterContract;
import cn.aldevia.smarthome_v2_android.entity.home.SHHome;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;
import cn.aldevia.smarthome_v2_android.ui.home.HomeContract;
import cn.aldevia.smarthome_v2_android.ui.message.model.NotificationModel;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.aliyun.alink.linksdk.channel.core.base.AError;
import com.aliyun.alink.linksdk.channel.mobile.api.IMobileRequestListener;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialListener;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageError;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements the home contract on top of BasePresenter. All view access goes through the inherited
 * isViewValid and getView, because most callbacks arrive after the request that started them has
 * returned.
 */
public class HomePresenter extends BasePresenter<HomeContract.View> implements HomeContract.Presenter {

    private static final String TAG = "HomePresenter";

    /**
     * Application context rather than the view's, so it can still be used for config file reads
     * and the OpenAccount login after the view is gone.
     */
    private Context mContext;

    /**
     * Instantiates a new home presenter.
     *
     * @param view the view
     */
    public HomePresenter(HomeContract.View view) {
        super(view);
        mContext = SmartHomeApplication.getInstance().getApplicationContext();
        // May be null; getDeviceAlarms and getMessageNotices check it and do nothing when it is
        // absent, so no read-state update reaches the view.
        mMessageService = ComponentServiceFactory.getInstance().getComponentService(IMessageService.class);
    }

    @NonNull
    @Override
    public String getUserId() {
        return String.valueOf(XLinkUserManager.getInstance().getUid());
    }

    @Override
    public void homeLinkAuth() {
        // The request carries the configured client and corp ids plus the current user's access
        // token and uid, so it needs a logged-in user.
        RequestHomeLinkAuth request = new RequestHomeLinkAuth(SmartHomeApplication.getSmartHomeConfig().getAliClientId(), SmartHomeApplication.getSmartHomeConfig().getCorpId()
                , XLinkUserManager.getInstance().getAccessToken()
                , String.valueOf(XLinkUserManager.getInstance().getUid()));
        HomeApiRepository.getInstance().postHomeLinkAuth(request).subscribe(new DefaultApiObserver<ResponseHomeLinkAuth>() {
            @Override
            public void onSuccess(ResponseHomeLinkAuth result) {
                // The auth code is read from the response's data. A null code is a failure,
                // reported as code -1, and no login is attempted.
                String code = result.data.code;
                if (code == null) {
                    if (HomePresenter.this.isViewValid()) {
                        Log.d(TAG, "code == null: 阿里账号获取授权码失败");
                        HomePresenter.this.getView().onFailure(-1, "阿里账号获取授权码失败");
                    }
                    return;
                }
                Log.d(TAG, "onSuccess: 阿里账号获取授权码成功");
                // A code was issued, so sign in to the Ali account with it; that step also saves
                // the openId and binds the mobile channel.
                loginByAuthCode(code);
            }

            @Override
            public void onFail(@NonNull Error error, Throwable throwable) {
                Log.d(TAG, "onFailed: 阿里账号获取授权码失败：" + error.toString());
                if (HomePresenter.this.isViewValid()) {
                    HomePresenter.this.getView().onFailure(error.code, error.msg);
                }
            }
        });
    }

    @Override
    public void getHomeDetail(String homeId) {
        // May start the Ali login chain as a separate request; it does not block or delay the
        // detail request below.
        checkAliAccountState();
        // True when the requested home differs from the one currently stored; TextUtils.equals
        // treats two nulls as equal. For example, current "12" and request "34" give true, and
        // request "12" gives false.
        final boolean isNewHome = !TextUtils.equals(homeId, SmartHomeCommonUtil.getHomeId());
        HomeApiRepository.getInstance().getHomeDetail(homeId)
                .map(new Function<ResponseHomeDetail, SHHome>() {
                    @Override
                    public SHHome apply(ResponseHomeDetail xLinkResponse) throws Exception {
                        SHHome shHome = EntityConverter.getConverter(SHHomeConverter.class).convert(xLinkResponse);
                        // The cache write happens inside map, before onSuccess, so cache readers
                        // see the new home even if the view is gone. The tag is only passed when
                        // the home actually changed.
                        HomeCacheManager.getInstance().getHomeCacheHelper().setCurrentHomeWithTag(shHome, isNewHome ? "TAG_HOME_CHANGED_NEW_HOME" : null);
                        List<SHRoom> shRooms = EntityConverter.getConverter(SHRoomConverter.class).convertList(xLinkResponse.rooms);
                        // Replaces the room cache with this home's rooms, so rooms from a
                        // previously selected home do not linger.
                        RoomCacheManager.getInstance().getRoomCacheHelper().replace(shRooms);
                        return shHome;
                    }
                })
                .subscribe(new DefaultApiObserver<SHHome>() {
                    @Override
                    public void onSuccess(SHHome result) {
                        if (HomePresenter.this.isViewValid()) {
                            HomePresenter.this.getView().getHomeDetail(result);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        if (HomePresenter.this.isViewValid()) {
                            HomePresenter.this.getView().onFailure(error.code, error.msg);
                        }
                    }
                });
    }

    @Override
    @SuppressLint("CheckResult")
    public void getConfigs() {
        // Parses the three config files off the main thread, then reports to the view on the main
        // thread; any exception thrown inside this block reaches the error consumer below.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                SmartHomeCommonUtil.getString(mContext, R.string.app_name);

                SmartHomeAdapterContract configAdapter = SmartHomeApplication.getSmartHomeConfig()
                        .getConfigAdapter();
                // The file names are looked up by key in the configured adapter, so the actual
                // assets depend on the app's SmartHomeAdapterContract implementation.
                String productInfoFileName = configAdapter
                        .getProductConfigJsonFileName("JSON_CONFIG_PRODUCT");
                String categoryFileName = configAdapter
                        .getProductConfigJsonFileName("JSON_CONFIG_CATEGORY");
                String deviceRuleConfigFileName = configAdapter
                        .getProductConfigJsonFileName("JSON_CONFIG_RULE");
                LogUtil.d("infoFile=" + productInfoFileName);
                LogUtil.d("categoryFile=" + categoryFileName);
                LogUtil.d("categoryFile=" + deviceRuleConfigFileName);

                String categoryJson = JSONHelper.getJson(categoryFileName, mContext);
                String productJson = JSONHelper.getJson(productInfoFileName, mContext);
                String deviceRuleConfigJson = JSONHelper.getJson(deviceRuleConfigFileName, mContext);

                CategoryConfig categoryConfig = JSONHelper.fromJson(categoryJson, CategoryConfig.class);
                List<ProductConfig> productConfigs = JSONHelper.fromJson(productJson, new TypeToken<List<ProductConfig>>() {
                }.getType());
                // Each parsed product config expands itself into this list through
                // toSplitProductConfigs, so ProductConfigHelper receives the expanded list rather
                // than the raw parsed one.
                List<ProductConfig> assemblyProductConfigs = new ArrayList<>();
                for (ProductConfig productConfig : productConfigs) {
                    productConfig.toSplitProductConfigs(assemblyProductConfigs);
                }
                DeviceRuleConfig deviceRuleConfigs = JSONHelper.fromJson(deviceRuleConfigJson, DeviceRuleConfig.class);

                // All three configs are stored before the single emission, so the view's
                // getConfigs callback can rely on ProductConfigHelper being filled.
                ProductConfigHelper.getInstance().setCategoryConfigs(categoryConfig);
                ProductConfigHelper.getInstance().setProductConfigs(assemblyProductConfigs);
                ProductConfigHelper.getInstance().setDeviceRuleConfigs(deviceRuleConfigs);
                // Exactly one value is emitted and onComplete is never called; the success
                // consumer only needs that one signal.
                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (HomePresenter.this.isViewValid()) {
                            HomePresenter.this.getView().getConfigs();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e("-------------------------------------------------------------------");
                        LogUtil.e("");
                        LogUtil.e(">>>>>>>>>>>>>>>>加载产品配置失败!!!!请解决此问题！！！>>>>>>>>>>>>>>>>\n");
                        LogUtil.e("");
                        LogUtil.e("-------------------------------------------------------------------");
                        throwable.printStackTrace();
                        // RxJava passes an exception thrown from the error consumer to its global
                        // error handler, which by default is fatal, so a failed config load stops
                        // the app instead of leaving it running without configs.
                        throw new RuntimeException(throwable);
                    }
                });
    }

    @Override
    public void joinHome(@NonNull String houseId) {
        // On success the view only gets Result(true); the server's string is not passed on.
        // Failures use getErrorCode and getErrorDescStr rather than the code and msg fields used
        // elsewhere.
        EstateApiRepository.getInstance().postHouseJoinHomeByHouseId(houseId)
                .subscribe(new DefaultApiObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        if (HomePresenter.this.isViewValid()) {
                            HomePresenter.this.getView().joinHomeResult(new Result<>(true));
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error e, Throwable throwable) {
                        if (HomePresenter.this.isViewValid()) {
                            HomePresenter.this.getView().onFailure(e.getErrorCode(), e.getErrorDescStr());
                        }
                    }
                });
    }

    @Override
    public void acceptHomeInvite(@NonNull String homeId, @NonNull String inviteId) {
        // The server's result string is passed straight to the view.
        HomeApiRepository.getInstance().postSpaceAcceptHomeInvite(homeId, inviteId)
                .subscribe(new DefaultApiObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (HomePresenter.this.isViewValid()) {
                            HomePresenter.this.getView().acceptHomeInvite(result);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        if (HomePresenter.this.isViewValid()) {
                            HomePresenter.this.getView().onFailure(error.code, error.msg);
                        }
                    }
                });
    }

    @Override
    public void refuseHomeInvite(@NonNull String homeId, @NonNull String inviteId) {
        // The view gets the server's result string on success.
        HomeApiRepository.getInstance().postHomeDenyInvite(homeId, inviteId, "")
                .subscribe(new DefaultApiObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (HomePresenter.this.isViewValid()) {
                            HomePresenter.this.getView().refuseHomeInvite(result);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        if (HomePresenter.this.isViewValid()) {
                            HomePresenter.this.getView().onFailure(error.code, error.msg);
                        }
                    }
                });
    }

    @Override
    public void acceptHouseTransfer(@NonNull final String homeId, @NonNull String transferId) {
        // homeId is final because the success callback sends it, not the server result, to the
        // view, so the view knows which home it now administers.
        HomeApiRepository.getInstance().postSpaceAcceptAdminPermissionTransfer(homeId, transferId)
                .subscribe(new DefaultApiObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (HomePresenter.this.isViewValid()) {
                            HomePresenter.this.getView().acceptHouseTransfer(homeId);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        if (HomePresenter.this.isViewValid()) {
                            HomePresenter.this.getView().onFailure(error.code, error.msg);
                        }
                    }
                });
    }

    @Override
    public void refuseHouseTransfer(@NonNull String homeId, @NonNull String transferId) {
        // Unlike acceptHouseTransfer, the view here gets the server's result string.
        HomeApiRepository.getInstance().postHomeDenyAdminPermissionTransfer(homeId, transferId, "")
                .subscribe(new DefaultApiObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (HomePresenter.this.isViewValid()) {
                            HomePresenter.this.getView().refuseHouseTransfer(result);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        if (HomePresenter.this.isViewValid()) {
                            HomePresenter.this.getView().onFailure(error.code, error.msg);
                        }
                    }
                });
    }

    @Override
    public void getNotification(String homeId) {
        // Both requests run independently and may finish in either order; each sets its own
        // indicator, 1 for device alarms and 2 for message notices.
        getDeviceAlarms();
        getMessageNotices(homeId);
    }

    /**
     * Set once in the constructor from ComponentServiceFactory.
     */
    private IMessageService mMessageService;

    @Override
    public void getDeviceAlarms() {
        if (mMessageService != null) {
            // Only whether at least one unread alarm exists is used, plus the id of the first
            // entry.
            mMessageService.getUnreadDeviceAlarmListOriginal(0,
                    1,
                    new OnResponseCallback<ResponseUserGetMessages>() {
                        @Override
                        public void onSuccess(ResponseUserGetMessages responseUserGetMessages) {
                            if (isViewValid()) {
                                // A null response, null list or empty list all clear indicator 1.
                                if (responseUserGetMessages != null && responseUserGetMessages.list != null && responseUserGetMessages.list.size() > 0) {
                                    getView().setMessageReadState(1, true);

                                    // Remembers the first unread alarm's id when it differs from
                                    // the stored one. For example, stored "a" and first id "b"
                                    // saves "b", while stored "b" leaves it unchanged.
                                    if (!NotificationModel.sInstance().getAlertedMessageId().equals(responseUserGetMessages.list.get(0).id)) {
                                        NotificationModel.sInstance().saveAlertedMessageId(responseUserGetMessages.list.get(0).id);
                                    }
                                } else {
                                    getView().setMessageReadState(1, false);
                                }
                            }
                        }

                        @Override
                        public void onFailed(int i, String s) {
                            if (isViewValid()) {
                                getView().onFailure(i, s);
                            }
                        }
                    });
        }
    }

    @Override
    public void getMessageNotices(String homeId) {
        if (mMessageService != null) {
            mMessageService.getUnreadMessageNoticeCount(new OnResponseCallback<Integer>() {
                @Override
                public void onSuccess(Integer counts) {
                    if (isViewValid()) {
                        // Any positive unread count sets indicator 2, and zero clears it.
                        getView().setMessageReadState(2, counts > 0);
                    }
                }

                @Override
                public void onFailed(int i, String s) {
                    if (isViewValid()) {
                        getView().onFailure(i, s);
                    }
                }
            });
        }
    }

    @Override
    public void getUserHomes() {
        // Runs before the uid check, so the Ali login chain can start even when no request for
        // homes is made.
        checkAliAccountState();
        String uid = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentUserId();
        // With no cached user id the method returns without a request and without notifying the
        // view.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        HomeApiRepository.getInstance().getHomes(uid, false, false)
                .map(new Function<ResponseHomeGetHomes, List<SHHome>>() {
                    @Override
                    public List<SHHome> apply(ResponseHomeGetHomes xLinkPageObject) throws Exception {
                        return EntityConverter.getConverter(SHHomeConverter.class).convertList(xLinkPageObject.list);
                    }
                }).subscribe(new DefaultApiObserver<List<SHHome>>() {
            @Override
            public void onSuccess(List<SHHome> result) {
                String curHomeId = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHomeId();
                // A current home is only chosen when none is stored and the list is non-empty. For
                // example, cached id "" and homes [A, B] make A current, while a stored id is kept
                // even if it is not in the list.
                if (result.size() > 0 && TextUtils.isEmpty(curHomeId)) {
                    HomeCacheManager.getInstance().getHomeCacheHelper().setCurrentHomeId(result.get(0).getId());
                }
                // The caches are updated before the view check, so they stay current even when the
                // view has been destroyed.
                HomeCacheManager.getInstance().getHomeCacheHelper().put(result);

                if (HomePresenter.this.isViewValid()) {
                    HomePresenter.this.getView().showUserHomes(result);
                }
            }

            @Override
            public void onFail(@NonNull Error error, Throwable throwable) {
                if (HomePresenter.this.isViewValid()) {
                    HomePresenter.this.getView().onFailure(error.code, error.msg);
                }
            }
        });
    }

    /**
     * 检查阿里账号登录状态。
     * 当阿里账号 openId 为空或 LoginBusiness.isLogin() != true 时，调用 homeLinkAuth 获取授权码后登录阿里账号
     */
    private void checkAliAccountState() {
        // Does nothing unless Ali home link is enabled in the app config.
        boolean aliHomeLink = SmartHomeApplication.getSmartHomeConfig().isAliHomeLink();
        if (aliHomeLink) {
            String aliOpenId = HomeCacheManager.getInstance().getHomeCacheHelper().getAliOpenId();
            // Login is retried if either the openId was never saved or LoginBusiness reports no
            // session; a saved openId alone does not prevent a new login.
            if (TextUtils.isEmpty(aliOpenId) || !LoginBusiness.isLogin()) {
                // The token is read only for the log line, which prints "***" instead of the token
                // when one exists.
                String iotToken = IoTCredentialManageImpl.getInstance(SmartHomeApplication.getInstance().getApplication()).getIoTToken();
                LogUtil.d(TAG, "阿里账号未登录，尝试登录：iotToken=" + (TextUtils.isEmpty(iotToken) ? "" : "***"));
                homeLinkAuth();
            }
        }
    }

    /**
     * 检查是否IoTToken = null  刷新 IoTToken , 绑定阿里账号和mobileChannel
     */
    private void checkAndBindAliAccount() {
        String iotToken = IoTCredentialManageImpl.getInstance(SmartHomeApplication.getInstance().getApplication()).getIoTToken();
        // With no token, one is refreshed asynchronously and binding waits for the refreshed
        // token. Otherwise the existing token is bound at once.
        if (TextUtils.isEmpty(iotToken)) {
            LogUtil.d(TAG, "阿里账号异步刷新 iotToken");
            IoTCredentialManageImpl.getInstance(SmartHomeApplication.getInstance().getApplication()).asyncRefreshIoTCredential(new IoTCredentialListener() {
                @Override
                public void onRefreshIoTCredentialSuccess(IoTCredentialData ioTCredentialData) {
                    bindAliAccount2MobileChannel(ioTCredentialData.iotToken);
                }

                @Override
                public void onRefreshIoTCredentialFailed(IoTCredentialManageError ioTCredentialManageError) {
                    // A refresh failure is only logged, so the mobile channel stays unbound until
                    // a later login runs this again.
                    LogUtil.e(TAG, "阿里账号异步刷新失败 iotToken code=" + ioTCredentialManageError.errorCode + ",msg=" + ioTCredentialManageError.detail);
                }
            });
        } else {
            bindAliAccount2MobileChannel(iotToken);
        }
    }

    private void bindAliAccount2MobileChannel(@NonNull String iotToken) {
        // The outcome is only logged; nothing retries, and the view is not told either way.
        MobileChannel.getInstance().bindAccount(iotToken, new IMobileRequestListener() {
            @Override
            public void onSuccess(String s) {
                LogUtil.d(TAG, "阿里账号 重新登录绑定账号成功");
            }

            @Override
            public void onFailure(AError aError) {
                LogUtil.e(TAG, "阿里账号 重新登录绑定账号失败 code=" + aError.getCode() + ",msg=" + aError.getMsg());
            }
        });
    }

    private void loginByAuthCode(String edtAuthCode) {
        /** 用授权码登录阿里账号 **/
        LoginCallback loginCallback = new LoginCallback() {
            @Override
            public void onSuccess(OpenAccountSession openAccountSession) {
                LogUtil.d(TAG, "authCodeLogin 阿里账号是否已登录=" + LoginBusiness.isLogin());

                // Binding starts before the openId is saved and runs asynchronously, so the steps
                // below do not wait for it.
                checkAndBindAliAccount();

                //保存阿里账号 openId
                Map<String, Object> openaccountOtherInfo = (Map<String, Object>) openAccountSession.getOtherInfo().get("openaccount_other_info");
                String openId = null;
                if (openaccountOtherInfo != null) {
                    openId = (String) openaccountOtherInfo.get("openId");
                    HomeCacheManager.getInstance().getHomeCacheHelper().setAliOpenId(openId);
                    LogUtil.d(TAG, "authCodeLogin 阿里账号openId保存=" + openId);
                }

                if (HomePresenter.this.isViewValid()) {
                    // The openId is saved even if the view is gone; the view is told afterwards.
                    HomePresenter.this.getView().homeLinkAuth();
                    // The view is told about the completed link whether or not an openId was
                    // found, but only receives the openId when the map existed; the value itself
                    // may still be null.
                    if (openaccountOtherInfo != null) {
                        HomePresenter.this.getView().showAliOpenId(openId);
                    }
                }
            }

            @Override
            public void onFailure(final int code, final String msg) {
                LogUtil.e(TAG, "onFailed: 阿里账号授权码登录失败：" + code + "  " + msg);
                if (HomePresenter.this.isViewValid()) {
                    HomePresenter.this.getView().onFailure(code, msg);
                }
            }
        };
        // The application context is used, so the login can finish after the view is gone; the
        // results arrive in the callback above.
        OpenAccountSDK.getService(OpenAccountService.class).authCodeLogin(mContext, edtAuthCode, loginCallback);
    }

}
