/*
 * Wraps the band service's HTTP endpoints so callers get results through an OnResponseCallback
 * instead of handling responses themselves. Every method builds its URL from mCustomerUrl plus a
 * fixed path, sends it through EstateApiRepository, and turns the response into onSuccess or
 * onFailed (code, message). getBandList and getBandAlarmList keep only the entries whose projectId
 * equals the current house's project. getMonitorList first trades platform credentials for an
 * access token, then requests the monitor list with it and fills each monitor's coordinates from
 * the static lookup table. Only the two filtered list calls store their subscription in
 * mDisposable, so dispose() can cancel only one of those.
 */
package cn.aldevia.park.modules.band.model;

import android.graphics.PointF;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.ApiErrorHandler;
import cn.aldevia.api.model.common.Error;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.model.BaseModel;
import cn.aldevia.base.utils.SharedPreferencesUtil;
import cn.aldevia.estate.api.IEstateApi;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.component.RxSchedulers;
import cn.aldevia.estate.api.models.bandapi.BandAlarmData;
import cn.aldevia.estate.api.models.bandapi.BandData;
import cn.aldevia.estate.api.models.bandapi.BandMonitor;
import cn.aldevia.estate.api.models.bandapi.GeoFenceData;
import cn.aldevia.estate.api.models.bandapi.TargetBandInfo;
import cn.aldevia.estate.api.models.bandapi.request.RequestBandAddBand;
import cn.aldevia.estate.api.models.bandapi.request.RequestBandAddGeoFence;
import cn.aldevia.estate.api.models.bandapi.request.RequestBandGetBandAlarmList;
import cn.aldevia.estate.api.models.bandapi.request.RequestBandGetBandMonitorList;
import cn.aldevia.estate.api.models.bandapi.request.RequestBandGetTargetBandInfo;
import cn.aldevia.estate.api.models.bandapi.request.RequestBandRemoveGeoFence;
import cn.aldevia.estate.api.models.bandapi.request.RequestBandSetBandAlarmRead;
import cn.aldevia.estate.api.models.bandapi.request.RequestBandSwitchGeoFence;
import cn.aldevia.estate.api.models.bandapi.request.RequestBandUpdateBandName;
import cn.aldevia.estate.api.models.bandapi.response.ResponseBandAddBand;
import cn.aldevia.estate.api.models.bandapi.response.ResponseBandAddGeoFence;
import cn.aldevia.estate.api.models.bandapi.response.ResponseBandGetBandMonitorList;
import cn.aldevia.estate.api.models.bandapi.response.ResponseBandGetTargetBandInfo;
import cn.aldevia.estate.api.models.bandapi.response.ResponseBandRemoveBand;
import cn.aldevia.estate.api.models.bandapi.response.ResponseBandRemoveGeoFence;
import cn.aldevia.estate.api.models.bandapi.response.ResponseBandSetBandAlarmRead;
import cn.aldevia.estate.api.models.bandapi.response.ResponseBandSwitchGeoFence;
import cn.aldevia.estate.api.models.bandapi.response.ResponseBandUpdateBandName;
import cn.aldevia.estate.api.models.platformapi.request.RequestPlatformExchangeAuth;
import cn.aldevia.estate.api.modules.estate.EstateApiManager;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;
import cn.aldevia.house.HouseBean;
import cn.aldevia.park.MyApp;
import cn.aldevia.restful.XLinkApiConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BandServiceModel extends BaseModel {

    /**
     * 监控探头 mac 对应的坐标
     */
    private static final Map<String, PointF> VIDEO_COORDINATE = new HashMap<>(64);
    static {
        // Keys are compared exactly, with case mattering, against BandMonitor.mac in
        // getMonitorList. In each PointF the x value is copied to the monitor's log field and the
        // y value to its lat field. Several keys share one point, so more than one monitor can
        // land on the same map position.
        VIDEO_COORDINATE.put("00075FA7285700", new PointF(113.767870F, 34.792076F));
        VIDEO_COORDINATE.put("00075FA725DF00", new PointF(113.766030F, 34.792297F));
        VIDEO_COORDINATE.put("00075FA2FBCB00", new PointF(113.766785F, 34.791640F));
        VIDEO_COORDINATE.put("00075FA728F200", new PointF(113.767490F, 34.792763F));
        VIDEO_COORDINATE.put("00075FA7254B00", new PointF(113.766430F, 34.792140F));
        VIDEO_COORDINATE.put("00075FA7255800", new PointF(113.766430F, 34.792140F));
        VIDEO_COORDINATE.put("00075FA2FC9900", new PointF(113.765760F, 34.792282F));
        VIDEO_COORDINATE.put("00075FA7255B00", new PointF(113.766270F, 34.792140F));
        VIDEO_COORDINATE.put("00075FA2FEE500", new PointF(113.766205F, 34.792133F));
        VIDEO_COORDINATE.put("00075FA728E900", new PointF(113.766710F, 34.791317F));
        VIDEO_COORDINATE.put("00075FA725C500", new PointF(113.767426F, 34.790730F));
        VIDEO_COORDINATE.put("00075FA728D000", new PointF(113.766800F, 34.790848F));
        VIDEO_COORDINATE.put("00075FA725C400", new PointF(113.766800F, 34.790848F));
        VIDEO_COORDINATE.put("00075FA7323F00", new PointF(113.766250F, 34.790910F));
        VIDEO_COORDINATE.put("00075FA7330700", new PointF(113.766250F, 34.790910F));
        VIDEO_COORDINATE.put("00075FA2FCBD00", new PointF(113.766304F, 34.790882F));
        VIDEO_COORDINATE.put("00075FA728C400", new PointF(113.766660F, 34.791836F));
        VIDEO_COORDINATE.put("00075FA29D5500", new PointF(113.766660F, 34.791836F));
        VIDEO_COORDINATE.put("00075FA2FE5C00", new PointF(113.766660F, 34.791836F));
        VIDEO_COORDINATE.put("00075FA2FCCD00", new PointF(113.766660F, 34.791120F));
        VIDEO_COORDINATE.put("00075FA2FE7200", new PointF(113.765755F, 34.791200F));
        VIDEO_COORDINATE.put("00075FA7288000", new PointF(113.767010F, 34.790627F));
        VIDEO_COORDINATE.put("00075FA2FE5400", new PointF(113.766290F, 34.791760F));
        VIDEO_COORDINATE.put("00075FA2FE4800", new PointF(113.766290F, 34.791760F));
        VIDEO_COORDINATE.put("00075FA7284800", new PointF(113.767730F, 34.792310F));
        VIDEO_COORDINATE.put("00075FA2FB7500", new PointF(113.767426F, 34.790730F));
        VIDEO_COORDINATE.put("00075FA2FCD100", new PointF(113.766030F, 34.792297F));
        VIDEO_COORDINATE.put("00075FA2FCAF00", new PointF(113.767770F, 34.791500F));
        VIDEO_COORDINATE.put("00075FA2FBD900", new PointF(113.767815F, 34.791115F));
        VIDEO_COORDINATE.put("00075FA2FB8700", new PointF(113.767520F, 34.791992F));
        VIDEO_COORDINATE.put("00075FA2FE4700", new PointF(113.767770F, 34.791824F));
        VIDEO_COORDINATE.put("00075FA2FB9B00", new PointF(113.765594F, 34.791122F));
        VIDEO_COORDINATE.put("00075FA2FD4C00", new PointF(113.765594F, 34.791122F));
        VIDEO_COORDINATE.put("00075FA7285300", new PointF(113.765690F, 34.791653F));
        VIDEO_COORDINATE.put("00075FA2FE7100", new PointF(113.765720F, 34.791920F));
        VIDEO_COORDINATE.put("00075FA7285500", new PointF(113.765500F, 34.791573F));
        VIDEO_COORDINATE.put("00075FA6FB1D00", new PointF(113.767770F, 34.791824F));
        VIDEO_COORDINATE.put("00075FA7323A00", new PointF(113.765410F, 34.792183F));
        VIDEO_COORDINATE.put("00075FA2FE4500", new PointF(113.765020F, 34.791527F));
        VIDEO_COORDINATE.put("00075FA7287600", new PointF(113.765690F, 34.791653F));
        VIDEO_COORDINATE.put("00075FA2FD2500", new PointF(113.765330F, 34.790962F));
        VIDEO_COORDINATE.put("00075FA2FB6F00", new PointF(113.765330F, 34.790962F));
        VIDEO_COORDINATE.put("00075FA2FD2400", new PointF(113.765410F, 34.792183F));
        VIDEO_COORDINATE.put("00075FA728D800", new PointF(113.765630F, 34.792194F));
        VIDEO_COORDINATE.put("00075FA2FD0200", new PointF(113.766014F, 34.792450F));
        VIDEO_COORDINATE.put("00075FA2FD4D00", new PointF(113.764885F, 34.791340F));
        VIDEO_COORDINATE.put("00075FA2FD1400", new PointF(113.766850F, 34.792670F));
        VIDEO_COORDINATE.put("00075FA2FD1100", new PointF(113.766430F, 34.792140F));
        VIDEO_COORDINATE.put("00075FA6BCFE00", new PointF(113.767030F, 34.792683F));
        VIDEO_COORDINATE.put("00075FA6B29300", new PointF(113.767030F, 34.792683F));
        VIDEO_COORDINATE.put("00075FA6B2E400", new PointF(113.767540F, 34.793130F));
        VIDEO_COORDINATE.put("00075FA6B46C00", new PointF(113.765785F, 34.792313F));
        VIDEO_COORDINATE.put("00075FA6B47900", new PointF(113.765785F, 34.792313F));
        VIDEO_COORDINATE.put("00075FAD0FD400", new PointF(113.766400F, 34.791534F));
        VIDEO_COORDINATE.put("00075FAE1E9800", new PointF(113.766400F, 34.791534F));
        VIDEO_COORDINATE.put("00075FAC3E5C00", new PointF(113.765510F, 34.791240F));
        VIDEO_COORDINATE.put("00075FAE1F2500", new PointF(113.768000F, 34.790398F));
        VIDEO_COORDINATE.put("00075FA73CD200", new PointF(113.767290F, 34.793160F));
        VIDEO_COORDINATE.put("00075FA6B3F500", new PointF(113.778950F, 34.798016F));

        // This second group is read the same way as the first. The literal style differs, but a
        // value such as 34.8079100f parses to the same float as 34.80791f.
        VIDEO_COORDINATE.put("48EA63CEDFA800", new PointF(113.72166f,34.80481f));
        VIDEO_COORDINATE.put("48EA63CEDF7F00", new PointF(113.72166f,34.80481f));
        VIDEO_COORDINATE.put("48EA63CEDFBE00", new PointF(113.719734f,34.80109f));
        VIDEO_COORDINATE.put("48EA63CEDF5E00", new PointF(113.719696f,34.80109f));
        VIDEO_COORDINATE.put("48EA63CA12D200", new PointF(113.72166f,34.80481f));
        VIDEO_COORDINATE.put("48EA63CEDFA300", new PointF(113.72166f,34.80481f));
        VIDEO_COORDINATE.put("48EA63CEDF6F00", new PointF(113.72166f,34.80481f));
        VIDEO_COORDINATE.put("48EA63CEDF9000", new PointF(113.71121f,34.80900f));
        VIDEO_COORDINATE.put("48EA63CED53C00", new PointF(113.715980f,34.8079100f));
        VIDEO_COORDINATE.put("48EA63CEDF6A00", new PointF(113.71598f,34.80791f));
        VIDEO_COORDINATE.put("48EA63CEDF6200", new PointF(113.71598f,34.80791f));
        VIDEO_COORDINATE.put("48EA63CF410E00", new PointF(113.724846f,34.802254f));
        VIDEO_COORDINATE.put("48EA63CF411000", new PointF(113.71598f,34.80791f));
    }

    /**
     * Holds only the most recent subscription from getBandList or getBandAlarmList. Each call
     * replaces the reference, so dispose() cancels only the last list request started, and never
     * the calls that use DefaultApiObserver.
     */
    private Disposable mDisposable;

    /**
     * Accessing Singleton.INSTANCE triggers the enum's class initialisation, so the model is built
     * on first use. The JVM's class-init locking makes sure every caller gets the same object.
     */
    public static BandServiceModel getInstance() {
        return Singleton.INSTANCE.sInstance;
    }

    private BandServiceModel() {

    }

    /**
     * The enum constructor is the only place the private BandServiceModel constructor runs. Its
     * instance fields (mApi, mCustomerUrl) are therefore evaluated exactly once, when the enum
     * first loads.
     */
    private static enum Singleton {
        INSTANCE;

        private final BandServiceModel sInstance;

        private Singleton() {
            sInstance = new BandServiceModel();
        }
    }

    /**
     * Obtained once, during singleton construction, from EstateApiManager's application API.
     */
    private final IEstateApi mApi = EstateApiManager.getInstance().getApplicationApi();

    /**
     * Built once, when the singleton is created, by appending the band service port (18997 unless
     * configured) to the configured API host. Every request URL in this class starts with it, so a
     * host that changes later is not picked up.
     */
    private final String mCustomerUrl = MyApp.getHomePageConfig().getApiHost().concat(":" + MyApp.getHomePageConfig().getBandPort());

    /**
     * 昵称验证
     */
    public boolean isValidBandName(String name) {
        // TextUtils.isEmpty treats null and "" alike, so both give false. Length counts UTF-16
        // chars, so a 10-character name passes and an 11-character one fails.
        return !TextUtils.isEmpty(name) && name.length() <= 10;
    }

    /**
     * 更新手环昵称
     */
    public void updateBandName(String userId, String band_imei, String name, OnResponseCallback<String> callback) {
        // Sends a PUT to the same bind path that addBind POSTs to. On success the callback gets
        // the name passed in here, not a value read from the response.
        RequestBandUpdateBandName request = new RequestBandUpdateBandName();
        request.userId = userId;
        request.name = name;
        request.bandImei = band_imei;
        EstateApiRepository.getInstance().putBandUpdateBandName(this.mCustomerUrl.concat("/v2/bracelet-service/bracelet/bind"), request)
                .subscribe(new DefaultApiObserver<ResponseBandUpdateBandName>() {
                    @Override
                    public void onSuccess(ResponseBandUpdateBandName result) {
                        // A response counts as success if either its status or its state field
                        // equals 200. Otherwise the response's own code and msg go to onFailed.
                        if (result.status == 200 || result.state == 200) {
                            callback.onSuccess(name);
                        } else {
                            callback.onFailed(result.code, result.msg);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        // Transport or parse errors arrive here already turned into an Error. Its
                        // code and msg are forwarded unchanged, so callers see one failure shape
                        // for both kinds of error.
                        callback.onFailed(error.code, error.msg);
                    }
                });
    }

    /**
     * 添加关联手环
     */
    public void addBind(String userId, String imeiId, String nickName, OnResponseCallback<String> callback) {
        // The project id is read from the current house when the request is built. Switching house
        // after this call does not change which project the band is bound to.
        RequestBandAddBand request = new RequestBandAddBand();
        request.userId = userId;
        request.bandImei = imeiId;
        request.name = nickName;
        request.projectId = HouseBean.getCurrentHouseBean().getProjectId();
        EstateApiRepository.getInstance().postBandAddBand(this.mCustomerUrl.concat("/v2/bracelet-service/bracelet/bind"), request)
                .subscribe(new DefaultApiObserver<ResponseBandAddBand>() {
                    @Override
                    public void onSuccess(ResponseBandAddBand result) {
                        if (result.status == 200 || result.state == 200) {
                            // Callers get the fixed string "success"; nothing from the response
                            // body is passed on.
                            callback.onSuccess("success");
                        } else {
                            callback.onFailed(result.code, result.msg);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        callback.onFailed(error.code, error.msg);
                    }
                });

    }

    public void removeBand(String bandImei, OnResponseCallback<String> callback) {
        // The band IMEI is placed directly into the path. For example, "12345" yields
        // "/v2/bracelet-service/bracelet/bind/12345" after mCustomerUrl. String.replace throws
        // NullPointerException if bandImei is null.
        String URL = "/v2/bracelet-service/bracelet/bind/{bracelet_id}".replace("{bracelet_id}", bandImei);
        EstateApiRepository.getInstance().deleteBandRemoveBand(this.mCustomerUrl.concat(URL))
                .subscribe(new DefaultApiObserver<ResponseBandRemoveBand>() {
                    @Override
                    public void onSuccess(ResponseBandRemoveBand result) {
                        // Like updateBandName and addBind, this accepts either status or state
                        // equal to 200.
                        if (result.status == 200
                                || result.state == 200) {
                            callback.onSuccess("success");
                        } else {
                            callback.onFailed(result.code, result.msg);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        callback.onFailed(error.code, error.msg);
                    }
                });

    }

    /**
     * 新增电子围栏
     */
    public void addGeoFence(String userId, List<String> bandIds, int type, int flag, GeoFenceData data, OnResponseCallback<String> callback) {
        // The request carries a list of band IMEIs, so a single call applies the same fence data,
        // type and flag to every band in bandIds.
        RequestBandAddGeoFence request = new RequestBandAddGeoFence();
        request.bandImei = bandIds;
        request.userId = userId;
        request.flag = flag;
        request.type = type;
        request.data = data;
        EstateApiRepository.getInstance().postBandAddGeoFence(this.mCustomerUrl.concat("/v2/bracelet-service/bracelet/fence"), request)
                .subscribe(new DefaultApiObserver<ResponseBandAddGeoFence>() {
                    @Override
                    public void onSuccess(ResponseBandAddGeoFence result) {
                        // Only status is checked here. A response that sets only state to 200 goes
                        // to onFailed.
                        if (result.status == 200) {
                            callback.onSuccess("success");
                        } else {
                            callback.onFailed(result.code, result.msg);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        callback.onFailed(error.code, error.msg);
                    }
                });
    }

    /**
     * 删除电子围栏信息
     */
    public void removeGeoFence(RequestBandRemoveGeoFence request, OnResponseCallback<String> callback) {
        // The caller builds the whole request. Removal is a POST to the fence config path, while
        // switchGeoFence sends a PUT to the same path.
        EstateApiRepository.getInstance().postBandRemoveGeoFence(this.mCustomerUrl.concat("/v2/bracelet-service/bracelet/fence/config"), request)
                .subscribe(new DefaultApiObserver<ResponseBandRemoveGeoFence>() {
                    @Override
                    public void onSuccess(ResponseBandRemoveGeoFence result) {
                        if (result.status == 200) {
                            callback.onSuccess("success");
                        } else {
                            callback.onFailed(result.code, result.msg);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        callback.onFailed(error.code, error.msg);
                    }
                });
    }

    /**
     * 开启关闭电子围栏
     */
    public void switchGeoFence(RequestBandSwitchGeoFence request, OnResponseCallback<String> callback) {
        // Success again depends on status alone, as in the other fence calls.
        EstateApiRepository.getInstance().putBandSwitchGeoFence(this.mCustomerUrl.concat("/v2/bracelet-service/bracelet/fence/config"), request)
                .subscribe(new DefaultApiObserver<ResponseBandSwitchGeoFence>() {
                    @Override
                    public void onSuccess(ResponseBandSwitchGeoFence result) {
                        if (result.status == 200) {
                            callback.onSuccess("success");
                        } else {
                            callback.onFailed(result.code, result.msg);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        callback.onFailed(error.code, error.msg);
                    }
                });

    }

    public void getBandList(String userId, OnResponseCallback<List<BandData>> callback) {
        // The chain runs the request on the io scheduler and flattens the response's data list
        // into single items. It keeps those whose projectId equals the current house's project,
        // read again for each item, and collects the survivors into one list delivered on the main
        // thread. If nothing matches, the callback gets an empty list. If data is null,
        // fromIterable raises an error that goes to the error branch.
        mDisposable = EstateApiRepository.getInstance().getBandGetBandList(this.mCustomerUrl.concat("/v2/bracelet-service/bracelet/infos"), userId)
                .subscribeOn(Schedulers.io())
                .flatMap(listBandBaseResponse -> Observable.fromIterable(listBandBaseResponse.data))
                .filter(bandListResponse -> TextUtils.equals(bandListResponse.projectId, HouseBean.getCurrentHouseBean().getProjectId()))
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        bandDataList -> callback.onSuccess(bandDataList),
                        throwable -> {
                            // Errors bypass DefaultApiObserver here, so ApiErrorHandler turns the
                            // raw Throwable into an Error. Its code and description become the
                            // onFailed arguments.
                            Error exception = ApiErrorHandler.parseError(throwable);
                            callback.onFailed(exception.getErrorCode(), exception.getErrorDescStr());
                        }
                );
    }

    /**
     * 获取手环详情
     */
    public void getTargetBandInfo(String userId, String bandImei, OnResponseCallback<TargetBandInfo> callback) {
        // Both ids go into the request object; the repository decides how they are sent with the
        // GET.
        RequestBandGetTargetBandInfo request = new RequestBandGetTargetBandInfo(userId, bandImei);
        EstateApiRepository.getInstance().getBandGetTargetBandInfo(this.mCustomerUrl.concat("/v2/bracelet-service/bracelet/info"), request)
                .subscribe(new DefaultApiObserver<ResponseBandGetTargetBandInfo>() {
                    @Override
                    public void onSuccess(ResponseBandGetTargetBandInfo result) {
                        // No status check is made, so result.data is passed on as it is, which may
                        // be null if the server sent none.
                        callback.onSuccess(result.data);
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        callback.onFailed(error.code, error.msg);
                    }
                });

    }

    /**
     * 获取手环消息列表
     */
    public void getBandAlarmList(RequestBandGetBandAlarmList request, OnResponseCallback<List<BandAlarmData>> callback) {
         // Same shape as getBandList: io scheduler, flatten data, keep the current project's
         // alarms, collect, deliver on the main thread. The result replaces whatever mDisposable
         // held before.
         mDisposable = EstateApiRepository.getInstance().postBandGetBandAlarmList(this.mCustomerUrl.concat("/v2/bracelet-service/bracelet/alerts"), request)
                .subscribeOn(Schedulers.io())
                .flatMap(listBandBaseResponse -> Observable.fromIterable(listBandBaseResponse.data))
                .filter(bandAlarmData -> TextUtils.equals(bandAlarmData.projectId, HouseBean.getCurrentHouseBean().getProjectId()))
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        data -> callback.onSuccess(data),
                        throwable -> {
                            // Same error mapping as getBandList, because this chain also uses a
                            // plain subscribe instead of DefaultApiObserver.
                            Error exception = ApiErrorHandler.parseError(throwable);
                            callback.onFailed(exception.getErrorCode(), exception.getErrorDescStr());
                        }
                );
    }


    /**
     * 设置手环消息已读
     */
    public void setBandAlarmRead(RequestBandSetBandAlarmRead request, OnResponseCallback<String> callback) {
        // Uses PUT on the same alerts path that getBandAlarmList POSTs to. Only status equal to
        // 200 counts as success.
        EstateApiRepository.getInstance().putBandSetBandAlarmRead(this.mCustomerUrl.concat("/v2/bracelet-service/bracelet/alerts"), request)
                .subscribe(new DefaultApiObserver<ResponseBandSetBandAlarmRead>() {
                    @Override
                    public void onSuccess(ResponseBandSetBandAlarmRead result) {
                    if (result.status == 200) {
                        callback.onSuccess("success");
                    } else {
                        callback.onFailed(result.code, result.msg);
                    }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                    callback.onFailed(error.code, error.msg);
                    }
                });
    }

    /**
     * 获取监控探头列表
     */
    public void getMonitorList(RequestBandGetBandMonitorList param, OnResponseCallback<List<BandMonitor>> callback) {
        // Captured once at call time and used for the monitor request inside the chain. A house
        // switch during the token exchange does not change the project queried.
        String curProjectId = HouseBean.getCurrentHouseBean().getProjectId();
        RequestPlatformExchangeAuth request = new RequestPlatformExchangeAuth();
        // The platform id and key come from the dynamic config map and are cast to String.
        request.id = (String) MyApp.getHomePageConfig().getDynamicConfigParam("KEY_CONFIG_PLATFORM_ID");
        request.secret = (String) MyApp.getHomePageConfig().getDynamicConfigParam("KEY_CONFIG_PLATFORM_KEY");

        // The calls run in order: the token exchange must finish before the monitor request,
        // because that request is sent with the token it returns.
        EstateApiRepository.getInstance().postPlatformExchangeAuth(request)
                .flatMap(changeAuthResponse -> {
                    // 保存换取到的新token，并用它请求监控列表
                    String newToken = changeAuthResponse.accessToken;
                    // The new token is saved under "changedAccessToken" before the monitor request
                    // is made. Code that reads that preference sees it even if the later request
                    // fails.
                    SharedPreferencesUtil.keepShared("changedAccessToken", newToken);
                    // This flag is set on the shared XLinkApiConfig and is not reset anywhere in
                    // this method, so it stays set after the call.
                    XLinkApiConfig.getInstance().setAllowUsingOriginalToken(true);
                    return EstateApiRepository.getInstance().postBandGetBandMonitorList(
                        newToken, curProjectId, param);
                })
                .map(new Function<ResponseBandGetBandMonitorList, List<BandMonitor>>() {
                    @Override
                    public List<BandMonitor> apply(ResponseBandGetBandMonitorList responseBandGetBandMonitorList) throws Exception {
                        // A missing data block or list becomes an immutable empty list, so the
                        // success callback always gets a non-null list.
                        if (responseBandGetBandMonitorList.data == null || responseBandGetBandMonitorList.data.list == null) {
                            return Collections.emptyList();
                        }
                        List<BandMonitor> monitors = responseBandGetBandMonitorList.data.list;
                        // Items are changed in place. A monitor whose mac is not in
                        // VIDEO_COORDINATE keeps the lat and log it came with.
                        for (BandMonitor item : monitors) {
                            PointF value = VIDEO_COORDINATE.get(item.mac);
                            if (value != null) {
                                // For mac "00075FA7285700", lat becomes 34.792076 and log becomes
                                // 113.767870, taken from the table's y and x.
                                item.lat = value.y;
                                item.log = value.x;
                            }
                        }
                        // Returns the same list object that was just edited, not a copy.
                        return responseBandGetBandMonitorList.data.list;
                    }
                })
                .compose(RxSchedulers.applySchedulers()).subscribe(new DefaultApiObserver<List<BandMonitor>>() {
                    @Override
                    public void onSuccess(List<BandMonitor> result) {
                        // The thread this runs on is set by RxSchedulers.applySchedulers. This
                        // subscription is not stored in mDisposable, so dispose() cannot cancel
                        // it.
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        callback.onFailed(error.code, error.msg);
                    }
                });
    }

    /**
     * Safe to call before any list request, because it checks for null. Calling it twice just
     * disposes the same subscription again.
     */
    public void dispose() {
        if(mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
