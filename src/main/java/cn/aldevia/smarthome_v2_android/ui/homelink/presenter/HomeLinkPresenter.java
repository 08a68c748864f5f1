/*
 * Adds third-party IoT devices to the user's home, using the Aliyun IoT API and the home backend
 * reached through HomeApiRepository. getExtProductInfo reads a product's netType and hands the
 * device either to bindWithWiFi, which first fetches a local token, or straight to
 * bindExtDevice2ExtPlatform, which binds it on Aliyun and returns its iotId. Separate methods
 * register a device on the backend, bind it to users and grant their authority, or import every
 * sub-device of a gateway into the home and an optional room. Callback-based Aliyun calls are
 * wrapped in RxJava Observables wherever they must be chained with backend calls. Each flow ends
 * in one matching result method on the view, and each view call is guarded by isViewValid().
 */
package cn.aldevia.smarthome_v2_android.ui.homelink.presenter;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.model.BaseListResponse;
import cn.aldevia.api.model.common.Error;
import cn.aldevia.base.XLinkAgent;
import cn.aldevia.base.event.CommonEvent;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.JSONHelper;
import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.cache.room.RoomCacheManager;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.component.RxSchedulers;
import cn.aldevia.estate.api.models.homelinkapi.HomeLinkDevice;
import cn.aldevia.estate.api.models.homelinkapi.RequestHomeLinkAddExtDevice;
import cn.aldevia.estate.api.models.homelinkapi.RequestHomeLinkBindDevice;
import cn.aldevia.estate.api.models.homelinkapi.RequestHomeLinkModifyUsersDeviceAuthority;
import cn.aldevia.estate.api.models.homelinkapi.ResponseHomeLinkAddExtDevice;
import cn.aldevia.estate.api.models.homelinkapi.ResponseHomeLinkBindDevice;
import cn.aldevia.estate.api.models.homelinkapi.ResponseHomeLinkGetHomeLinkDevices;
import cn.aldevia.estate.api.models.homelinkapi.ResponseHomeLinkModifyUsersDeviceAuthority;
import cn.aldevia.estate.api.models.houseapi.HouseDevicePoint;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseModifyDevicePointInstallDevice;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;
import cn.aldevia.estate.api.modules.home.HomeApiRepository;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.api.converter.SHExtDeviceConverter;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;
import cn.aldevia.smarthome_v2_android.helper.request.ALiYunRequestHelper;
import cn.aldevia.smarthome_v2_android.ui.device.model.Device;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHExtDevice;
import cn.aldevia.smarthome_v2_android.ui.homelink.contract.HomeLinkContract;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import com.aliyun.alink.apiclient.utils.GsonUtils;
import com.aliyun.alink.business.devicecenter.api.discovery.IOnDeviceTokenGetListener;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Declares no fields of its own, so every public method starts an independent request chain and
 * calls running at the same time share no data. Only the inherited view and the shared cache
 * managers are touched.
 */
public class HomeLinkPresenter extends BasePresenter<HomeLinkContract.HomeLinkView> implements HomeLinkContract.HomeLinkPresenter {


    private static final String TAG = "HomeLinkPresenter";

    public HomeLinkPresenter() {
    }

    public HomeLinkPresenter(HomeLinkContract.HomeLinkView view) {
        super(view);
    }

    /**
     * Sends one authority change for device xId, covering all the given userIds with the given
     * satype. DefaultApiObserver splits the outcome into onSuccess and onFail. The response body
     * is not read: success reports true with a null message, and failure reports the backend
     * Error's msg.
     */
    @Override
    public void authAliDevice(String xId, List<String> userIds, int satype) {
        RequestHomeLinkModifyUsersDeviceAuthority requestHomeLinkModifyUsersDeviceAuthority = new RequestHomeLinkModifyUsersDeviceAuthority(xId, satype, userIds);
        HomeApiRepository.getInstance().postHomeLinkModifyUsersDeviceAuthority(requestHomeLinkModifyUsersDeviceAuthority).subscribe(new DefaultApiObserver<ResponseHomeLinkModifyUsersDeviceAuthority>() {
            @Override
            public void onSuccess(ResponseHomeLinkModifyUsersDeviceAuthority response) {
                if (isViewValid()) {
                    getView().authAliDeviceResult(true, null);
                }
            }

            @Override
            public void onFail(@NonNull Error error, Throwable throwable) {
                if (isViewValid()) {
                    getView().authAliDeviceResult(false, error.msg);
                }
            }
        });
    }

    /**
     * Registers an external device on the home backend. The request constructor takes mac before
     * uuid, the reverse of this method's parameter order. In the gateway flow the same request is
     * built from productKey, deviceName and iotId in that order.
     */
    @Override
    public void addExtDevice2XlinkPlatform(String id, String uuid, String mac) {
        RequestHomeLinkAddExtDevice requestHomeLinkAddExtDevice = new RequestHomeLinkAddExtDevice(id, mac, uuid);
        HomeApiRepository.getInstance().postHomeLinkAddExtDevice(requestHomeLinkAddExtDevice).subscribe(new DefaultApiObserver<ResponseHomeLinkAddExtDevice>() {
            @Override
            public void onSuccess(ResponseHomeLinkAddExtDevice response) {
                // The backend's deviceId is passed to the view as the xId. That is the parameter
                // name bindExtDevice2XlinkPlatform and authAliDevice take.
                HomeLinkDevice homeLinkPlatformDevice = response.data;
                String xId = homeLinkPlatformDevice.deviceId;
                if (isViewValid()) {
                    getView().addExtDevice2XlinkPlatformResult(true, xId, null);
                }
            }

            @Override
            public void onFail(@NonNull Error error, Throwable throwable) {
                if (isViewValid()) {
                    getView().addExtDevice2XlinkPlatformResult(false, null, error.msg);
                }
            }
        });
    }

    /**
     * Runs two backend calls in sequence: bind device xId to the users, then set their authority
     * with satype. flatMap starts the authority request only after the bind response arrives. A
     * failed bind therefore skips it and goes straight to onFail. Both outcomes echo xId back so
     * the view can tell which device the result belongs to.
     */
    @Override
    public void bindExtDevice2XlinkPlatform(List<String> userIds, String xId, int satype) {
        // 第三方大网
        RequestHomeLinkBindDevice requestHomeLinkBindDevice = new RequestHomeLinkBindDevice(xId, userIds);
        HomeApiRepository.getInstance().postHomeLinkBindDevice(requestHomeLinkBindDevice)
                .flatMap(new Function<ResponseHomeLinkBindDevice, ObservableSource<ResponseHomeLinkModifyUsersDeviceAuthority>>() {
                    @Override
                    public ObservableSource<ResponseHomeLinkModifyUsersDeviceAuthority> apply(ResponseHomeLinkBindDevice responseHomeLinkBindDevice) throws Exception {
                        RequestHomeLinkModifyUsersDeviceAuthority request =
                                new RequestHomeLinkModifyUsersDeviceAuthority(xId, satype, userIds);
                        return HomeApiRepository.getInstance().postHomeLinkModifyUsersDeviceAuthority(request);
                    }
                })
                .subscribe(new DefaultApiObserver<ResponseHomeLinkModifyUsersDeviceAuthority>() {
                    @Override
                    public void onSuccess(ResponseHomeLinkModifyUsersDeviceAuthority request) {
                        if (isViewValid()) {
                            getView().bindExtDevice2XlinkPlatformResult(true, xId, null);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        if (isViewValid()) {
                            getView().bindExtDevice2XlinkPlatformResult(false, xId, error.msg);
                        }
                    }
                });
    }

    @Override
    public void getExtProductInfo(Device extDev) {
        // Queries product details by productKey alone. Only the netType field of the answer is
        // used below.
        IoTRequest ioTRequest = new IoTRequestBuilder().setPath("/thing/detailInfo/queryProductInfoByProductKey")
                .setApiVersion("1.1.1")    //设置该接口的版本号
                .addParam("productKey", extDev.pk)      //产品key
                .setAuthType("iotAuth")     //设置鉴权方式，必须是iotAuth
                .build();
        ALiYunRequestHelper.getInstance().getIoTAPIClient().send(ioTRequest, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                if (isViewValid()) {
                    getView().getExtProductInfoResult(false, e.getLocalizedMessage());
                }
                Log.e(TAG, "queryProductInfo onFailure: " + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                // Success needs both a 200 code and a JSONObject payload. A 200 carrying any other
                // data type falls into the else branch and is reported with the response's
                // localized message.
                if (200 == ioTResponse.getCode() && ioTResponse.getData() instanceof JSONObject) {
                    String netType = ((JSONObject) ioTResponse.getData()).optString("netType");
                    // netType is stored on extDev before dispatch because getPathByDevice reads it
                    // later to choose the bind path.
                    extDev.netType = netType;
                    // The case-insensitive match mirrors getPathByDevice's upper-casing, so
                    // "net_wifi" is accepted here and also mapped there. These types need a local
                    // token, so they go through bindWithWiFi first.
                    if ("NET_WIFI".equalsIgnoreCase(netType) || "NET_ETHERNET".equalsIgnoreCase(netType)) {
                        // wifi蓝牙iot配网
                        bindWithWiFi(extDev);
                    } else if ("NET_CELLULAR".equalsIgnoreCase(netType) || "NET_ZIGBEE".equalsIgnoreCase(netType) || "NET_OTHER".equalsIgnoreCase(netType) || "NET_BT".equalsIgnoreCase(netType)) {
                        // zigbee直接bind绑定
                        Device dev = new Device();
                        dev.pk = extDev.pk;//产品key
                        dev.dn = extDev.dn;//设备名
                        dev.netType = extDev.netType;//netType
                        bindExtDevice2ExtPlatform(extDev);
                    } else {
                        if (isViewValid()) {
                            getView().getExtProductInfoResult(false, "不支持的类型");
                        }
                        Log.e(TAG, "onResponse: 不支持的类型");
                    }
                } else {
                    if (isViewValid()){
                        String localizedMsg;
                        // Code -1 is replaced with a fixed retry prompt. Every other code shows
                        // the server's localized message.
                        if (ioTResponse.getCode()==-1){
                            localizedMsg="查询产品失败，请重试";
                        }else {
                            localizedMsg=ioTResponse.getLocalizedMsg();
                        }
                        getView().getExtProductInfoResult(false,localizedMsg);
                    }
                    Log.e(TAG, "queryProductInfo onResponse: " + ioTResponse.getCode() + ioTResponse.getMessage() + ioTResponse.getLocalizedMsg());
                }
            }
        });
    }

    /**
     * Binds the device to the current Aliyun account on the path chosen by its netType and reports
     * the new iotId. device.netType must be non-null, because getPathByDevice upper-cases it. A
     * null path stops the method before any request is built.
     */
    @Override
    public void bindExtDevice2ExtPlatform(Device extDev) {
        String path = getPathByDevice(extDev);//根据netType获取绑定设备的path
        if (path == null) {
            if (isViewValid()) {
                getView().bindExtDevice2ExtPlatformResult(false, null, "不支持的类型");
            }
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("productKey", extDev.pk);//设备的productKey
        params.put("deviceName", extDev.dn);//设备的deviceName
        // A token exists only when the device came through bindWithWiFi. Cellular, Zigbee and
        // other types reach this method directly from getExtProductInfo and are bound without one.
        if (!TextUtils.isEmpty(extDev.token)){
            params.put("token", extDev.token);//配网获取到的token
        }
        final IoTRequest request = ALiYunRequestHelper.getInstance().getIoTRequestBuilder(path, params)
                .setApiVersion("1.0.6")
                .build();
        // Wraps the callback API in an Observable so the request runs on the io scheduler and the
        // view callbacks below run on the Android main thread.
        Observable.create(new ObservableOnSubscribe<IoTResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<IoTResponse> emitter) throws Exception {
                ALiYunRequestHelper.getInstance().getIoTAPIClient().send(request, new IoTCallback() {
                    @Override
                    public void onFailure(IoTRequest ioTRequest, Exception e) {
                        if (e == null) {
                            return;
                        } else {
                            emitter.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                        emitter.onNext(ioTResponse);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<IoTResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(IoTResponse ioTResponse) {
                        // On a non-200 code the message falls back from localized message to raw
                        // message. Code -2 is then replaced with a fixed
                        // already-bound-please-unbind text. That replacement happens only inside
                        // the view branch, so the log line is unaffected.
                        if (200 != ioTResponse.getCode()) {
                            String localizedMsg = ioTResponse.getLocalizedMsg();
                            if (localizedMsg == null) {
                                localizedMsg = ioTResponse.getMessage();
                            }
                            if (isViewValid()) {
                                if (ioTResponse.getCode() == -2) {
                                    localizedMsg = "该设备已被绑定，请先解绑";
                                }
                                getView().bindExtDevice2ExtPlatformResult(false, null, localizedMsg);
                            }
                            Log.d(TAG, "onFailure: 添加设备失败");
                        } else {
                            // The payload's string form is parsed by JSONHelper as a String to
                            // obtain the iotId passed to the view.
                            String iotId = JSONHelper.fromJson(ioTResponse.getData().toString(), String.class);
                            if (isViewValid()) {
                                getView().bindExtDevice2ExtPlatformResult(true, iotId, null);
                            }
                            Log.d(TAG, "onSuccess: 添加设备成功");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failures report the throwable's localized message, falling
                        // back to getMessage when that is null.
                        String localizedMessage = e.getLocalizedMessage();
                        if (localizedMessage == null) {
                            localizedMessage = e.getMessage();
                        }
                        if (isViewValid()) {
                            getView().bindExtDevice2ExtPlatformResult(false, null, localizedMessage);
                        }
                        Log.d(TAG, "onFailure: 添加设备失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Imports every sub-device of a gateway into the home. The gateway's Aliyun sub-device list
     * and the home's known external devices are fetched in parallel. Sub-devices not flagged
     * belongsToHomelink are bound on Aliyun. Each sub-device whose iotId is not yet cached is
     * registered on the backend, added to the home, and added to a room if one is known. Without
     * any home id the method only reports a data error.
     */
    @Override
    public void addExtGatewaySubDevices2XlinkPlatform(String gatewayIOTID, String localRoomId, String localHomeId) {
        // 添加网关子设备
        boolean isHomeModeInstall = SmartHomeCommonUtil.isHomeModeInstall();
        // An explicit localHomeId wins. Otherwise the current home from SmartHomeCommonUtil is
        // used, and both being empty leads to the final else branch.
        String homeId = TextUtils.isEmpty(localHomeId) ? SmartHomeCommonUtil.getHomeId() : localHomeId;
        if (!TextUtils.isEmpty(homeId)) {
            // 优先使用用户所选择的房间
            String roomId = localRoomId;
            // A room chosen by the user always wins. Outside install mode an empty choice falls
            // back to the cached default room. In install mode it stays empty, and the room step
            // later is skipped.
            if (TextUtils.isEmpty(roomId) && !isHomeModeInstall) {
                SHRoom defRoom = RoomCacheManager.getInstance().getRoomCacheHelper().getDefaultRoom();
                if (defRoom != null) {
                    roomId = defRoom.getId();
                }
            }
            // 1，查出当前登录用户绑定的网关下挂载的子设备列表(通过阿里接口)
            Map<String, Object> params = new HashMap<>();
            params.put("iotId", gatewayIOTID);
            Map<String, Object> operator = new HashMap<>();
            // The operator is the current user id with hidType OPEN.
            operator.put("hid", XLinkAgent.getInstance().getUserManager().getUserId());
            operator.put("hidType", "OPEN");
            params.put("operator", operator);
            Map<String, Object> pageQuery = new HashMap<>();
            // Only the first page is requested, holding at most 100 sub-devices.
            pageQuery.put("pageNo", 1);
            pageQuery.put("pageSize", 100);
            params.put("pageQuery", pageQuery);
            final IoTRequestBuilder builder = ALiYunRequestHelper.getInstance().getIoTRequestBuilder("/home/paas/device/sub/list", params)
                    .setApiVersion("1.0.0");
            // Ali Observable
            Observable<List<Map<String, Object>>> aliObservable = Observable.create(new ObservableOnSubscribe<List<Map<String, Object>>>() {
                @Override
                public void subscribe(final ObservableEmitter<List<Map<String, Object>>> emitter) throws Exception {
                    ALiYunRequestHelper.getInstance().request(builder.build(), new ALiYunRequestHelper.AliYunCallback() {
                        @Override
                        public void onSuccess(IoTResponse ioTResponse) {
                            LogUtil.d("ali", "获取网关子设备列表=" + ioTResponse.getData().toString());
                            // The payload's string form is parsed into a generic map. A null parse
                            // result becomes an empty list rather than an error.
                            Map<String, Object> objectMap = (Map<String, Object>) GsonUtils.parseJson(ioTResponse.getData().toString(), new TypeToken<HashMap<String, Object>>() {
                            }.getType());
                            List<Map<String, Object>> arrayMap;
                            if (objectMap != null) {
                                // The list's maps are read below for iotId, deviceName, productKey
                                // and belongsToHomelink.
                                arrayMap = (List<Map<String, Object>>) objectMap.get("data");
                            } else {
                                arrayMap = Collections.emptyList();
                            }
                            emitter.onNext(arrayMap);
                            emitter.onComplete();
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            emitter.onError(new Error(errorMessage, errorCode));
                        }
                    });
                }
            });
            // XLink Observable
            Observable<List<SHExtDevice>> extDeviceObservable = HomeApiRepository.getInstance()
                    .getHomeLinkDevices(homeId)
                    .map(new Function<ResponseHomeLinkGetHomeLinkDevices, List<SHExtDevice>>() {
                        @Override
                        public List<SHExtDevice> apply(ResponseHomeLinkGetHomeLinkDevices
                                                               responseHomeLinkGetHomeLinkDevices) throws Exception {
                            LogUtil.e("HomeLink", "更新第三方设备绑定信息");
                            BaseListResponse homeLinkDevices = responseHomeLinkGetHomeLinkDevices.data;
                            List<SHExtDevice> extDevices =
                                    EntityConverter.getConverter(SHExtDeviceConverter.class).convertList(homeLinkDevices.list);
                            HomeCacheManager.getInstance().getHomeCacheHelper().putExtraDevice(extDevices);
                            return extDevices;
                        }
                    });
            // Effectively final copies so the anonymous functions below can capture the resolved
            // room and home ids.
            String finalRoomId = roomId;
            String finalHomeId = homeId;
            // zip pairs the single emission of each source. If either source fails, the whole
            // chain goes to onError before any device is added.
            Observable.zip(aliObservable, extDeviceObservable,
                    new BiFunction<List<Map<String, /*iotId->value, deviceName->mac*/Object>>, List<SHExtDevice>,
                            List<Map<String, Object>>>() {
                        @Override
                        public List<Map<String, Object>> apply(List<Map<String, Object>> ext,   // Ali子设备列表
                                                               List<SHExtDevice> ins    // 当前xlink已绑定的设备列表
                        ) throws Exception {
                            // Example: A has belongsToHomelink false and an uncached iotId, B is
                            // true and already cached, C has an empty iotId. Only A is bound on
                            // Aliyun, and ret ends as [A], so only A is imported.
                            if (!ext.isEmpty()) {
                                List<Map<String, Object>> ret = new ArrayList<>(ext.size());
                                for (Map<String, Object> map : ext) {
                                    String iotIdByItem = (String) map.get("iotId");
                                    String deviceNameByItem = (String) map.get("deviceName");
                                    String productKey = (String) map.get("productKey");
                                    // Every item's map must carry belongsToHomelink, since it is
                                    // unboxed straight to a primitive.
                                    boolean belongsToHomelink = (boolean) map.get("belongsToHomelink");
                                    // 1，绑定网关下子设备到阿里Iot平台用，id：mac
                                    if (!belongsToHomelink) {
                                        // This Aliyun bind is not awaited. The chain keeps going
                                        // whatever its result, and backend registration of the
                                        // same device may begin before it finishes. A failure only
                                        // sends a failure result to the view, which can still get
                                        // the final success later.
                                        bindIotDevice(deviceNameByItem, productKey, new ALiYunRequestHelper.AliYunCallback() {
                                            @Override
                                            public void onSuccess(IoTResponse respones) {
                                                // do nothing
                                            }

                                            @Override
                                            public void onFailure(int errorCode, String errorMessage) {
                                                LogUtil.e("HomeLink", "绑定网关下的子设备到阿里IOT平台失败，mac=" + deviceNameByItem + ",msg=" + errorMessage);
                                                if (isViewValid()) {
                                                    getView().addExtGatewaySubDevices2XlinkPlatformResult(false, null,
                                                            "绑定子设备设备失败 " + deviceNameByItem);
                                                }
                                            }
                                        });
                                    }
                                    // 2，内部列表判断还未添加则加入添加列表
                                    if (!TextUtils.isEmpty(iotIdByItem) && !HomeCacheManager.getInstance().getHomeCacheHelper().containsExtraDeviceId(iotIdByItem)) {
                                        ret.add(map);
                                    }
                                }
                                return ret;
                            } else {
                                return Collections.emptyList();
                            }
                        }
                    })
                    .flatMap(new Function<List<Map<String, Object>>, ObservableSource<Map<String, Object>>>() {
                        @Override
                        public ObservableSource<Map<String, Object>> apply(List<Map<String, Object>> obj) throws Exception {
                            // Splits the list into one emission per sub-device. An empty list
                            // completes at once, and onComplete then reports success with nothing
                            // added.
                            return Observable.fromIterable(obj);
                        }
                    })
                    .flatMap(new Function<Map<String, /*iotId->value, deviceName->mac*/Object>, ObservableSource</*homeId/productKey/iotId/deviceId*/String[]>>() {
                        @Override
                        public ObservableSource<String[]> apply(Map<String, Object> stringObjectMap) throws Exception {
                            // Registers one sub-device on the backend, mapping productKey to id,
                            // deviceName to mac and iotId to uuid. The result is packed into a
                            // four-slot array: homeId, productKey, iotId and the backend deviceId.
                            // Later steps read slots 0 and 3.
                            final String extProdId = (String) stringObjectMap.get("productKey");//添加产品ID
                            final String iotId = (String) stringObjectMap.get("iotId");//要添加iotId
                            final String extDevId = (String) stringObjectMap.get("deviceName");//要添加设备mac
                            RequestHomeLinkAddExtDevice requestHomeLinkAddExtDevice = new RequestHomeLinkAddExtDevice(extProdId, extDevId, iotId);
                            return HomeApiRepository.getInstance().postHomeLinkAddExtDevice(requestHomeLinkAddExtDevice)
                                    .flatMap(new Function<ResponseHomeLinkAddExtDevice, Observable<String[]>>() {
                                        @Override
                                        public Observable<String[]> apply(ResponseHomeLinkAddExtDevice responseHomeLinkAddExtDevice) throws Exception {
                                            HomeLinkDevice homeLinkDevice = responseHomeLinkAddExtDevice.data;
                                            return Observable.just(new String[]{finalHomeId, extProdId, iotId, homeLinkDevice.deviceId});
                                        }
                                    });
                        }
                    })
                    .flatMap(new Function<String[], ObservableSource<String[]>>() {
                        @Override
                        public ObservableSource<String[]> apply(final String[] strings) throws Exception {
                            // Adds the backend deviceId to the home, then re-emits the same array
                            // so the room step still has both ids. The home-add response value is
                            // discarded.
                            return createAddDevice2HomeObservable(strings[0], strings[3]).flatMap(new Function<String, ObservableSource<String[]>>() {
                                @Override
                                public ObservableSource<String[]> apply(String s) throws Exception {
                                    return Observable.just(strings);
                                }
                            });
                        }
                    })
                    .flatMap(new Function<String[], ObservableSource<String>>() {
                        @Override
                        public ObservableSource<String> apply(final String[] strings) throws Exception {
                            // With no room id the deviceId passes through unchanged. Otherwise the
                            // device is added to the room on the backend. The room cache moves the
                            // device into that room only after the server emits.
                            if (TextUtils.isEmpty(finalRoomId)) {
                                return Observable.just(strings[3]);
                            } else {
                                return HomeApiRepository.getInstance().postHomeRoomAddSingleDevice(strings[0], finalRoomId, strings[3])
                                        .doOnNext(new Consumer<String>() {
                                            @Override
                                            public void accept(String s) throws Exception {
                                                RoomCacheManager.getInstance().getRoomCacheHelper().updateDeviceId2NewRoom(strings[3], finalRoomId);
                                            }
                                        });
                            }
                        }
                    }).compose(RxSchedulers.<String>applySchedulers())
                    .doOnError(new Consumer<Throwable>() {
                        // Logs the stack trace before the observer's onError shows the generic
                        // failure message.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtil.e(TAG, "绑定阿里某个设备到平台出错：");
                            throwable.printStackTrace();
                        }
                    })
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(String s) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The view gets one generic retry message, whichever step failed.
                            if (isViewValid()) {
                                getView().addExtGatewaySubDevices2XlinkPlatformResult(false, null, "添加网关下子设备失败，请稍后重试");
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Install mode is read again at completion time. In that mode an
                            // updateDeviceList event is posted on the default EventBus before
                            // success is reported.
                            boolean isHomeModeInstall = SmartHomeCommonUtil.isHomeModeInstall();
                            if (isHomeModeInstall) {
                                EventBus.getDefault().post(new CommonEvent("updateDeviceList"));
                            }
                            if (isViewValid()) {
                                getView().addExtGatewaySubDevices2XlinkPlatformResult(true, null, "添加网关下子设备成功");
                            }
                        }
                    });
        } else if (isViewValid()) {
            getView().addExtGatewaySubDevices2XlinkPlatformResult(false, null,
                    CommonUtil.getString(R.string.operation_not_supported_cause_error_data));
        }
    }


    /**
     * 创建添加设备到家观察者
     * 1）安装模式下调用添加设备接口{@link EstateApiRepository#putHouseModifyDevicePointInstallDevice(String, RequestHouseModifyDevicePointInstallDevice)}
     * 2）正式模式下调用添加设备接口{@link HomeApiRepository#postHomeAddDevice(String, String, String, int)}
     *
     * @param homeId   家庭ID
     * @param deviceId xlink平台的deviceID
     * @return Observable<String>
     */
    private Observable<String> createAddDevice2HomeObservable(String homeId, String deviceId) {
        if (SmartHomeCommonUtil.isHomeModeInstall()) {
            HouseDevicePoint devicePoint = new HouseDevicePoint();
            devicePoint.id = null;
            devicePoint.roomId = null;
            // In install mode the backend deviceId must parse as an integer. A non-numeric id
            // throws NumberFormatException, which ends the whole import with the generic failure.
            devicePoint.deviceId = Integer.valueOf(deviceId);
            RequestHouseModifyDevicePointInstallDevice requestHouseModifyDevicePointInstallDevice =
                    new RequestHouseModifyDevicePointInstallDevice(1,
                            Arrays.asList(new HouseDevicePoint[]{devicePoint}));
            return EstateApiRepository.getInstance().putHouseModifyDevicePointInstallDevice(
                    homeId, requestHouseModifyDevicePointInstallDevice);
        } else {
            // Outside install mode the device goes into the home through the home API with fixed
            // "HID" and 1 arguments.
            return HomeApiRepository.getInstance().postHomeAddDevice(homeId, deviceId, "HID", 1);
        }
    }

    /**
     * 根据不同的netType获取不同的绑定设备的path
     *
     * @param device 设备
     * @return 绑定设备的path，不支持的netType返回null
     */
    private String getPathByDevice(Device device) {
        String pathUrl = null;
        // Upper-casing makes the match case-insensitive, so "net_zigbee" maps to the sub-device
        // bind path. A null netType throws here. NET_BT shares the default branch and yields null,
        // the same as any unknown type.
        switch (device.netType.toUpperCase()) {//变大写，容错
            case "NET_WIFI"://"路由器配网"
            case "NET_ETHERNET"://"以太网配网"
                pathUrl = "/awss/enrollee/user/bind";
                break;
            case "NET_CELLULAR"://"蜂窝配网">
                pathUrl = "/awss/gprs/user/bind";
                break;

            case "NET_ZIGBEE"://"zigbee配网">
            case "NET_OTHER"://"网关"
                pathUrl = "/awss/subdevice/bind";
                break;

            case "NET_BT"://"蓝牙直连"
            default:
                pathUrl = null;
                break;
        }
        return pathUrl;
    }

    /**
     * wifi/蓝牙Iot配网绑定
     */
    private void bindWithWiFi(final Device device) {
        // Asks LocalDeviceMgr for the device's token by productKey and deviceName. Only after a
        // token arrives does the Aliyun bind start.
        LocalDeviceMgr.getInstance().getDeviceToken(device.pk, device.dn, 2000, new IOnDeviceTokenGetListener() {
            @Override
            public void onSuccess(String s) {
                Log.e("HomeLinkPresenter", "onFail: 获取token成功");
                // A fresh Device carries pk, dn, netType and the new token into
                // bindExtDevice2ExtPlatform, so the caller's object is left without a token.
                Device dev = new Device();
                dev.pk = device.pk;//产品key
                dev.dn = device.dn;//设备名
                dev.netType = device.netType;//netType
                dev.token = s;//通过LocalDevice获得的token
                bindExtDevice2ExtPlatform(dev);
            }

            @Override
            public void onFail(String s) {
                // A token failure is logged and reported to the view as a failed bind.
                Log.e("HomeLinkPresenter", "onFail: 获取token失败：" + s);
                if (isViewValid()) {
                    getView().bindExtDevice2ExtPlatformResult(false, null, s);
                }
            }
        });
    }

    /**
     * 绑定阿里设备至阿里云服务器
     * @param deviceName 设备名
     * @param productKey 产品id
     * @param callback 回调
     */
    private void bindIotDevice(String deviceName, String productKey, ALiYunRequestHelper.AliYunCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceName", deviceName);
        params.put("productKey", productKey);
        final IoTRequestBuilder builder = ALiYunRequestHelper.getInstance().getIoTRequestBuilder("/awss/subdevice/bind", params)
                .setApiVersion("1.0.2");
        ALiYunRequestHelper.getInstance().request(builder.build(), callback);
    }
}
