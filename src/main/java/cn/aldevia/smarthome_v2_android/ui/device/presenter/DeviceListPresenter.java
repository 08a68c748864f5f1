/*
 * Loads and presents a home's device list. It fetches the home's devices from the cloud, first
 * fetching HomeLink extra devices when HomeLink is on, and merges pairing data from the user's
 * subscribed devices when local connection is requested. It then registers and connects each
 * device in the XLink SDK, converts the devices to SHBaseDevice, fills them from product configs
 * and replaces the device cache. Replacing the cache starts two background jobs: fetching missing
 * thing models, and fetching properties for smart_switch devices that have no cached extended
 * properties. Control goes through AliPresenter for HomeLink Ali devices and through XLink data
 * points otherwise. Every result reaches the view only while isViewValid() holds.
 */
package cn.aldevia.smarthome_v2_android.ui.device.presenter;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.model.deviceapi.Device;
import cn.aldevia.api.model.deviceapi.response.ResponseDeviceGetProperites;
import cn.aldevia.api.model.deviceapi.response.ResponseDeviceGetSubscribeDevices;
import cn.aldevia.api.model.homeapi.response.ResponseHomeGetHomeDevices;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.cache.Filterable;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.cache.device.DevicePropertiesCacheManager;
import cn.aldevia.cache.device.ThingModelCacheManager;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.estate.api.bridge.home.DeviceApiRepository;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.component.RxSchedulers;
import cn.aldevia.estate.api.models.homelinkapi.ResponseHomeLinkGetHomeLinkDevices;
import cn.aldevia.estate.api.models.productapi.ResponseThingGetThingModel;
import cn.aldevia.estate.api.modules.home.HomeApiRepository;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.home.sdk.utils.XGTypeConverter;
import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;
import cn.aldevia.sdk.v5.manager.XLinkDeviceManager;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.datapoint.XLinkGetDataPointTask;
import cn.aldevia.sdk.v5.module.datapoint.XLinkSetDataPointTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.ali.contract.AliContract;
import cn.aldevia.smarthome_v2_android.ali.presenter.AliPresenter;
import cn.aldevia.smarthome_v2_android.api.converter.DeviceConverter;
import cn.aldevia.smarthome_v2_android.api.converter.SHExtDeviceConverter;
import cn.aldevia.smarthome_v2_android.api.converter.ThingModel2SHThingModelConverter;
import cn.aldevia.smarthome_v2_android.base.XLinkTaskObserable;
import cn.aldevia.smarthome_v2_android.base.XLinkTaskObserver;
import cn.aldevia.smarthome_v2_android.configs.ProductConfigHelper;
import cn.aldevia.smarthome_v2_android.configs.entities.ProductConfig;
import cn.aldevia.smarthome_v2_android.data.DataSource;
import cn.aldevia.smarthome_v2_android.helper.GatewayHelper;
import cn.aldevia.smarthome_v2_android.helper.UserInfoHelper;
import cn.aldevia.smarthome_v2_android.helper.request.ALiYunRequestHelper;
import cn.aldevia.smarthome_v2_android.ui.device.contract.DeviceListContract;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHExtDevice;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModel;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import com.aliyun.alink.linksdk.channel.core.base.AError;
import com.aliyun.alink.linksdk.channel.mobile.api.IMobileSubscrbieListener;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Presenter for the device list. Network and SDK callbacks can arrive at any time after a request
 * starts, so each callback checks isViewValid() before calling the view. The presenter's own state
 * is the set of product IDs with pending thing model requests and the AliPresenter, which is
 * created on first use.
 */
public class DeviceListPresenter extends BasePresenter<DeviceListContract.View> implements DeviceListContract.Presenter {

    private static final String TAG = "DeviceListPresenter";
    /**
     * Product IDs with a getDeviceTml request still pending. An ID is added just before the
     * request and removed on success or failure, so a second call for the same product while one
     * is pending returns without a new request. The capacity of 32 only sizes the table.
     */
    private final Set<String> mProductIdDevice = new HashSet<>(32);
    /**
     * Created on first use by controlDevice or checkIfGetAliDeviceInfos, with an AliDeviceViewImpl
     * that sends AliPresenter results back to this presenter's view.
     */
    private AliPresenter aliPresenter;
    private DevicePresenter devicePresenter;

    @Deprecated
    public DeviceListPresenter() {
    }

    /**
     * Attaches the view at construction so callbacks can reach it through getView().
     */
    public DeviceListPresenter(@NonNull DeviceListContract.View view) {
        attach(view);
    }

    /**
     * Nothing runs until the final subscribe. The chain is: fetch the home devices (after the
     * HomeLink list if enabled), optionally zip in pairing data, rebuild the XLink SDK device set,
     * then convert and cache the devices. It ends by delivering the list to the view, or by
     * marking the cache refresh as failed. No scheduler is set in this method itself.
     */
    @Override
    public void getHomeDeviceList(final String homeId) {
        // Used only by the subscribed-devices request when local connection is requested.
        final String userId = UserInfoHelper.getInstance().getCurrentUserId();

        // HomeLink: fetch the extra device list first, then the home devices.
        Observable<ResponseHomeGetHomeDevices> single = SmartHomeApplication.getSmartHomeConfig().isAliHomeLink() ?
                HomeApiRepository.getInstance().getHomeLinkDevices(homeId)
                        .flatMap(new Function<ResponseHomeLinkGetHomeLinkDevices, ObservableSource<ResponseHomeGetHomeDevices>>() {
                            @Override
                            public ObservableSource<ResponseHomeGetHomeDevices> apply(ResponseHomeLinkGetHomeLinkDevices response) throws Exception {

                                // The extra devices are cached here. AliDeviceViewImpl later looks
                                // up an iotId in this cache to find the matching SHBaseDevice.
                                final List<SHExtDevice> list = EntityConverter.getConverter(SHExtDeviceConverter.class).convertList(response.data.list);
                                HomeCacheManager.getInstance().getHomeCacheHelper().putExtraDevice(list);

                                // Subscribes to the mobile channel topics selected by the Ali
                                // channel flag, one or two topics per extra device.
                                checkIfUsingAliChannel(list);

                                for (SHExtDevice item:
                                     list) {
                                    final String iotId = item.getExtDeviceId();
                                    final String mac = item.getExtDeviceName();
                                    final String pkey = item.getExtProductId();
                                    // Each PanelDevice is keyed by the extra device id and
                                    // initialised asynchronously. Its result is only logged, the
                                    // instance is not kept, and the home-device request below does
                                    // not wait for it.
                                    PanelDevice device = new PanelDevice(item.getExtDeviceId());
                                    device.init(SmartHomeApplication.getInstance().getApplicationContext(), new IPanelCallback() {
                                        @Override
                                        public void onComplete(boolean bool, Object obj) {
                                            LogUtil.d(TAG, "device[" + String.format("mac=%s/pkey=%s/iotId=%s",mac,pkey,iotId) + "], 阿里设备初始化的结果 bool=" + bool + ",obj=" + obj);
                                        }
                                    });
                                }
                                return HomeApiRepository.getInstance().getHomeDevices(homeId);
                            }
                        })
                : HomeApiRepository.getInstance().getHomeDevices(homeId);

        // Read once per refresh. The same value decides whether subscribed devices are zipped in
        // and which connect flag maintainXLinkDevice uses, so both agree for this refresh.
        final boolean needLocalConnection = DataSource.getInstance().getBooleanCache("DATA_KEY_REQUEST_LOCAL_CONNECTION");

        if (needLocalConnection) {
            // zipWith waits for both requests and pairs their first emissions. If either request
            // fails, the zipped stream fails and onFail marks the refresh as failed.
            single = single.zipWith(
                    DeviceApiRepository.getInstance().getDeviceSubscribeDevices(userId),
                    new BiFunction<ResponseHomeGetHomeDevices, ResponseDeviceGetSubscribeDevices, ResponseHomeGetHomeDevices>() {
                        @Override
                        public ResponseHomeGetHomeDevices apply(ResponseHomeGetHomeDevices responseHomeGetHomeDevices,
                                                                ResponseDeviceGetSubscribeDevices devices) throws Exception {

                            // 将 pairing 信息合并回待返回的设备列表中.
                            if (responseHomeGetHomeDevices.list != null && !responseHomeGetHomeDevices.list.isEmpty()
                                    && devices != null && !devices.isEmpty()) {
                                List<Device> homeDevs = responseHomeGetHomeDevices.list;
                                // Indexes subscribed devices by numeric id, keeping only those
                                // with hasPairing. For example, subscribed devices 5 (paired) and
                                // 7 (not paired) give an index holding only 5, so only home device
                                // 5 receives pairing fields.
                                SparseArray<Device> subDevs = new SparseArray<>(devices.size());
                                for (Device item: devices) {
                                    if (item.hasPairing) {
                                        subDevs.put(item.id, item);
                                    }
                                }

                                // Copies the pairing fields onto the home response's own Device
                                // objects. They mutate in place, so the later SDK and conversion
                                // steps both see the pairing data.
                                for (Device item: homeDevs) {
                                    Device subItem = subDevs.get(item.id);
                                    if (subItem != null) {
                                        item.hasPairing = subItem.hasPairing;
                                        item.pairingId = subItem.pairingId;
                                        item.pairingKey = subItem.pairingKey;
                                    }
                                }
                            }

                            return responseHomeGetHomeDevices;
                        }
                    });
        }

        // Runs before conversion so that the SDK device set matches the fresh server list before
        // the cache and view are updated.
        single.map(new Function<ResponseHomeGetHomeDevices, ResponseHomeGetHomeDevices>() {
            @Override
            public ResponseHomeGetHomeDevices apply(ResponseHomeGetHomeDevices responseHomeGetHomeDevices) throws Exception {
                // Read once per refresh so that every device in the loop is filtered the same way.
                final boolean usingAliChannel = DeviceUtil.isUsingAliChannel();

                // Clears the SDK manager before re-adding, so devices no longer in the home do not
                // stay registered or connected.
                XLinkDeviceManager.getInstance().removeAllDevices();

                // Holds only the devices handed to the SDK. Skipped Ali devices are excluded from
                // the online-state refresh.
                List<XDevice> xDevices = new ArrayList<>(responseHomeGetHomeDevices.list.size());
                for (Device item : responseHomeGetHomeDevices.list) {
                    // A missing authority defaults to "RW". Both the XDevice and the later
                    // SHBaseDevice conversion read the same Device object, so both get the
                    // default.
                    if (TextUtils.isEmpty(item.authority)) {
                        item.authority = "RW";
                    }
                    final ProductConfig config = ProductConfigHelper.getInstance().getProductConfigByProductId(item.productId);
                    if (usingAliChannel) {
                        // With the Ali channel in use, products whose config marks them as Ali
                        // devices are neither registered nor connected in XLink. They stay in the
                        // response list and still reach the converter below.
                        if(DeviceUtil.isAliDevice(config)) continue;
                    }

                    // Registers the device and starts its connection; the returned XDevice is kept
                    // only for the online-state refresh.
                    XDevice device = maintainXLinkDevice(item, needLocalConnection);
                    xDevices.add(device);

                }

                // Refreshes online state for the registered devices only.
                XLinkDeviceManager.getInstance().refreshAllDeviceOnlineState(xDevices);
                return responseHomeGetHomeDevices;
            }
        }).map(new Function<ResponseHomeGetHomeDevices, List<SHBaseDevice>>() {
            @Override
            public List<SHBaseDevice> apply(ResponseHomeGetHomeDevices responseHomeGetHomeDevices) throws Exception {
                List<SHBaseDevice> devices = EntityConverter.getConverter(DeviceConverter.class).convertList(responseHomeGetHomeDevices.list);
                // Cleared before handleDevice runs, so the gateway id reflects only this list. If
                // several devices qualify as gateways, the last one in list order wins.
                DeviceCacheManager.getInstance().getDeviceCacheHelper().setCurrentGatewayId(null);
                // Keeps the server's order so that the cache can reproduce it through
                // setSortOrderByList.
                final List<String> sortKeys = new ArrayList<>(devices.size());
                for (SHBaseDevice cacheDevice : devices) {
                    handleDevice(cacheDevice);
                    sortKeys.add(cacheDevice.getDeviceId());
                }
                DeviceCacheManager.getInstance().getDeviceCacheHelper().setSortOrderByList(sortKeys);

                // The cache must be replaced first, because getAllDeviceTml scans the cache for
                // product IDs and asyncDeviceActions checks it for extended properties.
                DeviceCacheManager.getInstance().getDeviceCacheHelper().replace(devices);
                // Starts its own subscription and returns at once, so the list below is delivered
                // without waiting for thing models.
                getAllDeviceTml();
                asyncDeviceActions(devices);
                return devices;
            }
        }).subscribe(new DefaultApiObserver<List<SHBaseDevice>>() {
            @Override
            public void onSuccess(List<SHBaseDevice> result) {
                if (isViewValid()) {
                    getView().getDeviceList(result);
                }
            }

            @Override
            public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                // Marks the cached data as stale on any failure in the chain, whether in a request
                // or in a mapping step, before telling the view.
                DeviceCacheManager.getInstance().getDeviceCacheHelper().markRefreshDataFailed();
                if (isViewValid()) {
                    getView().onFailed(error.code, error.msg);
                }
            }
        });
    }

    /**
     * 确保XLink SDK里有设备的实例并发起连接
     * @param device
     * @param needLocalConnection 是否需要局域网连接
     */
    @NonNull
    private XDevice maintainXLinkDevice(Device device, boolean needLocalConnection) {
        // Builds a fresh XDevice from the cloud Device on every refresh. This matches the
        // removeAllDevices call made just before the loop.
        XDevice xDevice = new XDevice();
        xDevice.setMacAddress(device.mac);
        xDevice.setProductId(device.productId);
        xDevice.setDeviceId(device.id);
        xDevice.setIsGatewayDevice(device.isGatewayDevice);
        xDevice.setGatewayId(device.gatewayId);
        xDevice.setSubscriptionSource(device.source);
        xDevice.setFirmwareMod(device.firmwareMod);
        // Numeric firmware and MCU versions are stored as decimal strings.
        xDevice.setFirmwareVersion(String.valueOf(device.firmwareVersion));
        xDevice.setMcuMod(device.mcuMod);

        xDevice.setMcuVersion(String.valueOf(device.mcuVersion));

        xDevice.setActiveCode(device.activeCode);
        xDevice.setActiveDate(device.activeDate);
        xDevice.setAuthorizeCode(device.authorizeCode);
        xDevice.setAuthority(device.authority);
        xDevice.setDeviceName(device.name);
        xDevice.setIsActive(device.isActive);
        xDevice.setIsOnline(device.isOnline);
        xDevice.setSN(device.sn);
        xDevice.setLastLogin(device.lastLogin);
        xDevice.setSoftIniDate(device.softInitDate);
        xDevice.setSubscribedDate(device.subscribeDate);

        // The role is set only when subRole is present; otherwise the XDevice keeps its default
        // role.
        if (device.subRole != null) {
            xDevice.setRole(device.subRole);
        }

        // A cloud pairing session is created only when both pairingId and pairingKey are
        // non-empty.
        if (!StringUtil.isEmpty(device.pairingId) && !StringUtil.isEmpty(device.pairingKey)) {
            try {
                // pairingId is parsed as a decimal integer and reduced to a short by
                // intSubLastShort, and the key is decoded from hex. Any parse or session failure
                // is swallowed, so the device still connects, just without a cloud pairing
                // session.
                short crid = ByteUtil.intSubLastShort(Integer.valueOf(device.pairingId));
                byte[] cloudKeyBytes = ByteUtil.hexToBytes(device.pairingKey);
                XLinkCoreDeviceManager.getInstance().generatePairingSessionForCloud(device.mac, crid, cloudKeyBytes);
            } catch (Exception e) {
                // do nothing
            }
        }

        // 2: cloud connection, 1: local connection
        int connectFlag = 2;
        // Gives 2 for cloud-only, or 2 | 1 = 3 when a local connection is also requested.
        if (needLocalConnection) {
            connectFlag |= 1;
        }

        XLinkDeviceManager.getInstance().connectDevice(xDevice, connectFlag);

        return xDevice;
    }

    /**
     * Fills category and icons from the product config, falling back to the config keyed
     * "unknown". If neither config exists, the device is left untouched and is not considered as a
     * gateway.
     */
    private void handleDevice(SHBaseDevice baseDevice) {
        ProductConfig product = ProductConfigHelper.getInstance().getProductConfigByProductId(baseDevice.getProductId());
        if (product == null) {
            product = ProductConfigHelper.getInstance().getProductConfigByProductId("unknown");
        }
        if (product == null) {
            return;
        }
        // A device counts as a gateway if it says so itself or if its product category is
        // "gateway". The GatewayHelper source flags are only ever set to true here, never cleared.
        if (baseDevice.isGatewayDevice() || "gateway".equals(product.getCategoryId())) {
            DeviceCacheManager.getInstance().getDeviceCacheHelper().setCurrentGatewayId(baseDevice.getDeviceId());
            if ("XLINK".equals(product.getSource())) {
                GatewayHelper.getInstance().setHasXlinkGateway(true);
            } else if ("ALI".equals(product.getSource())) {
                GatewayHelper.getInstance().setHasAliGateway(true);
            }
        }
        baseDevice.setCategoryId(product.getCategoryId());
        baseDevice.setOpenIcon(product.getImgs().getOpen());
        baseDevice.setCloseIcon(product.getImgs().getClose());
        baseDevice.setOfflineIcon(product.getImgs().getOffline());
    }

    /**
     * An empty deviceId or an empty property list fails with code -1. Otherwise the request is
     * routed to the Ali channel or to XLink.
     */
    @Override
    public void controlDevice(String deviceId, List<XGDeviceProperty>properties) {
        if (!TextUtils.isEmpty(deviceId) && properties != null && properties.size() > 0) {
            //兼容HomeLink：如果为阿里设备，走阿里控制通道
            final int aliFlag = SmartHomeApplication.getSmartHomeConfig().getAliChannelFlag();
            // The Ali path needs all three conditions: HomeLink enabled, flag 1 in the Ali channel
            // flag, and DeviceUtil reporting an Ali device. Any one missing sends the control
            // through XLink.
            final boolean enableHomeLink =
                    SmartHomeApplication.getSmartHomeConfig().isAliHomeLink() &&
                            CommonUtil.containsFlag(aliFlag, 1) &&
                            DeviceUtil.isAliDevice(deviceId);
            if (enableHomeLink) {
                if (aliPresenter == null) {
                    aliPresenter = new AliPresenter(new AliDeviceViewImpl());
                }
                aliPresenter.controlAliDevice(deviceId, properties);
            } else {
                controlXLinkDevice(deviceId, properties);
            }
        } else {
            if (isViewValid()) {
                getView().onFailed(-1, "控制失败");
            }
        }
    }

    @Override
    public void getDeviceProperty(@NonNull String devId) {
        // devId must parse as an integer. If the SDK has no device with that id, the method
        // returns without any callback to the view.
        final XDevice device = XLinkDeviceManager.getInstance().getDeviceFromDeviceId(Integer.valueOf(devId));
        if (device != null) {
            // Wraps the SDK task as an Observable. The result is emitted with onNext only and no
            // onComplete follows; a task error is wrapped into the app's error type first.
            Observable.create(new ObservableOnSubscribe<List<XLinkDataPoint>>() {
                @Override
                public void subscribe(final ObservableEmitter<List<XLinkDataPoint>> emitter) throws Exception {
                    XLinkGetDataPointTask task = XLinkGetDataPointTask.newBuilder()
                            .setXDevice(device)
                            .setListener(new TaskListenerAdapter<List<XLinkDataPoint>>() {
                                @Override
                                public void onComplete(Task<List<XLinkDataPoint>> task, List<XLinkDataPoint> result) {
                                    emitter.onNext(result);
                                }

                                @Override
                                public void onError(Task<List<XLinkDataPoint>> task, Throwable e) {
                                    emitter.onError(SmartHomeCommonUtil.wrapTaskException2Error(e));
                                }
                            }).build();
                    // If the SDK has not started, the stream errors. The empty onFail below means
                    // the view hears nothing in that case.
                    if (XLinkSDK.isStarted()) {
                        XLinkSDK.startTask(task);
                    } else {
                        emitter.onError(new IllegalStateException("SDK hasn't started"));
                    }
                }
            }).map(new Function<List<XLinkDataPoint>, List<XGDeviceProperty>>() {
                @Override
                public List<XGDeviceProperty> apply(List<XLinkDataPoint> xLinkDataPoints) throws Exception {
                    // Converts each data point one to one, keeping their order.
                    final List<XGDeviceProperty> properties = new ArrayList<>(xLinkDataPoints.size());
                    for (XLinkDataPoint dataPoint : xLinkDataPoints) {
                        properties.add(XGTypeConverter.toDeviceProperty(dataPoint));
                    }
                    return properties;
                }
            }).compose(RxSchedulers.<List<XGDeviceProperty>>applySchedulers())
                    .subscribe(new DefaultApiObserver<List<XGDeviceProperty>>() {
                        @Override
                        public void onSuccess(List<XGDeviceProperty> result) {
                            // Properties are saved under a display tag and the view receives only
                            // the id, so it reads the values back from the properties cache.
                            DevicePropertiesCacheManager.getInstance().getDevicePropertiesCacheHelper().saveXGDeviceProperties(devId, result, "TAG_DEVICE_DISPLAY_PROPERTY");
                            if (isViewValid()) {
                                getView().getDeviceProperty(devId);
                            }
                        }

                        @Override
                        public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        }
                    });
        }
    }

    /**
     * Two sequential requests: the device is added to the home, and only on success to the room. A
     * failure at either step reports addDeviceToRoomFailed.
     */
    @Override
    public void addDeviceToHome(final String homeId, final String roomId, final String deviceId) {
        HomeApiRepository.getInstance().postHomeAddDevice(homeId, deviceId, "HID", 1)
                .subscribe(new DefaultApiObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        //Device Add To Room
                        addDeviceToRoom(homeId, roomId, deviceId);
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        if (isViewValid()) {
                            getView().addDeviceToRoomFailed(error.code, error.msg);
                        }
                    }
                });
    }

    /**
     * Builds the body for the device reset API: the iotId, plus an operator made from the home
     * cache's Ali open id with hidType "OPEN". The body is sent at API version 1.0.1 through
     * ALiYunRequestHelper.
     */
    @Override
    public void resetIotDevice(String iotId) {
        Map<String, Object> param = new HashMap<>();
        param.put("iotId", iotId);
        Map<String, Object> operator = new HashMap<>();
        operator.put("hid", HomeCacheManager.getInstance().getHomeCacheHelper().getAliOpenId());
        operator.put("hidType", "OPEN");
        param.put("operator", operator);
        final IoTRequestBuilder ioTRequest = ALiYunRequestHelper.getInstance().getIoTRequestBuilder("/home/paas/device/reset", param).setApiVersion("1.0.1");
        ALiYunRequestHelper.getInstance().request(ioTRequest.build(), new ALiYunRequestHelper.AliYunCallback() {
            @Override
            public void onSuccess(IoTResponse ioTResponse) {
                // The view is told of success before the response data is logged.
                if (isViewValid()) {
                    getView().resetIotDeviceSuccess();
                }
                Log.d(TAG, "onSuccess: " + ioTResponse.getData().toString());//正常返回
            }

            @Override
            public void onFailure(int errCode, String errMessage) {
                Log.d(TAG, "onFailure: " + errMessage);
                if (isViewValid()) {
                    getView().onFailed(errCode, "重置失败" + errMessage);
                }
            }
        });
    }

    /**
     * Answers through getDeviceTmlResult(success, productId). An empty id gives false, and a
     * cached model gives true without any network call.
     */
    @Override
    public void getDeviceTml(final String productId) {
        if (TextUtils.isEmpty(productId)) {
            if (isViewValid()) {
                getView().getDeviceTmlResult(false, productId);
            }
            return;
        }
        SHThingModel model = ThingModelCacheManager.getInstance().getThingCacheHelper().getSourceDataByKey(productId);
        if (model != null) {
            if (isViewValid()) {
                getView().getDeviceTmlResult(true, productId);
            }
            return;
        }
        // If a request for this product is already pending, the method returns with no callback;
        // the pending request's callback covers it. For two quick calls for product "p1", the
        // first adds "p1" and sends the request, the second returns, and on success "p1" is
        // removed and cached and the view gets one true.
        if (mProductIdDevice.contains(productId)) return;
        mProductIdDevice.add(productId);
        HomeApiRepository.getInstance().getThingsModel(productId)
                .map(new Function<ResponseThingGetThingModel, SHThingModel>() {
                    @Override
                    public SHThingModel apply(ResponseThingGetThingModel responseThingGetThingModel) throws Exception {
                        return EntityConverter.getConverter(ThingModel2SHThingModelConverter.class).convert(responseThingGetThingModel);
                    }
                }).subscribe(new DefaultApiObserver<SHThingModel>() {
            @Override
            public void onSuccess(SHThingModel result) {
                // The id is removed on both success and failure, so a later call can retry after a
                // failure.
                mProductIdDevice.remove(productId);
                ThingModelCacheManager.getInstance().getThingCacheHelper().put(productId, result);
                if (isViewValid()) {
                    getView().getDeviceTmlResult(true, productId);
                }
            }

            @Override
            public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                mProductIdDevice.remove(productId);
                if (isViewValid()) {
                    getView().getDeviceTmlResult(false, productId);
                }
            }
        });
    }

    /**
     * Fetches thing models for every cached device's product that is not yet in the thing model
     * cache, then always calls getAllDeviceTmlResult, on success or failure.
     */
    @Override
    public void getAllDeviceTml() {
        // Starts from an empty set on the io scheduler, so the cache scan runs off the main
        // thread.
        Observable.just(new HashSet<String>())
                .subscribeOn(Schedulers.io())
                .map(new Function<HashSet<String>, HashSet<String>>() {
                    @Override
                    public HashSet<String> apply(HashSet<String> strings) throws Exception {
                        // containsValue serves only as an iterator here. The filter always returns
                        // false, so it visits every cached device and adds each missing product
                        // id. For devices of products A, A and B with B already cached, the set
                        // ends as {A}.
                        DeviceCacheManager.getInstance().getDeviceCacheHelper().containsValue(new Filterable<SHBaseDevice>() {
                            @Override
                            public boolean isMatch(@Nullable SHBaseDevice value) {
                                if (value != null) {
                                    String productId = value.getProductId();
                                    if (productId != null) {
                                        if (!ThingModelCacheManager.getInstance().getThingCacheHelper().containsKey(productId)) {
                                            strings.add(productId);
                                        }
                                    }
                                }
                                return false;
                            }
                        });
                        return strings;
                    }
                })
                .flatMap(new Function<HashSet<String>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(HashSet<String> strings) throws Exception {
                        return Observable.fromIterable(strings);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<String, ObservableSource<Map.Entry<String, SHThingModel>>>() {
                    @Override
                    public ObservableSource<Map.Entry<String, SHThingModel>> apply(final String s) throws Exception {
                        return HomeApiRepository.getInstance().getThingsModel(s)
                                .observeOn(Schedulers.io())
                                .map(new Function<ResponseThingGetThingModel, SHThingModel>() {
                                    @Override
                                    public SHThingModel apply(ResponseThingGetThingModel responseThingGetThingModel) throws Exception {
                                        return EntityConverter.getConverter(ThingModel2SHThingModelConverter.class).convert(responseThingGetThingModel);
                                    }
                                })
                                .flatMap(new Function<SHThingModel, ObservableSource<Map.Entry<String, SHThingModel>>>() {
                                    @Override
                                    public ObservableSource<Map.Entry<String, SHThingModel>> apply(SHThingModel shThingModel) throws Exception {
                                        // Pairs the model with its product id so the cache can
                                        // store it under that key.
                                        return Observable.just(new AbstractMap.SimpleEntry<String, SHThingModel>(s, shThingModel));
                                    }
                                })
                                .onErrorResumeNext(Observable.<Map.Entry<String, SHThingModel>>empty());
                    }
                }).toList()
                .flatMapObservable(new Function<List<Map.Entry<String, SHThingModel>>, ObservableSource<List<Map.Entry<String, SHThingModel>>>>() {
                    @Override
                    public ObservableSource<List<Map.Entry<String, SHThingModel>>> apply(List<Map.Entry<String, SHThingModel>> entries) throws Exception {
                        return Observable.just(entries);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultApiObserver<List<Map.Entry<String, SHThingModel>>>() {
                    @Override
                    public void onSuccess(List<Map.Entry<String, SHThingModel>> result) {
                        // Stores all fetched models at once on the main thread. With nothing
                        // missing, the list is empty.
                        ThingModelCacheManager.getInstance().getThingCacheHelper().replaceAll(result);
                        if (isViewValid()) {
                            getView().getAllDeviceTmlResult();
                        }
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        if (isViewValid()) {
                            getView().getAllDeviceTmlResult();
                        }
                    }
                });
    }

    /**
     * Public so it can also be called alone. addDeviceToHome calls it after the home step
     * succeeds.
     */
    public void addDeviceToRoom(String homeId, final String roomId, String deviceId) {
        HomeApiRepository.getInstance().postHomeRoomAddSingleDevice(homeId, roomId, deviceId)
                .subscribe(new DefaultApiObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (isViewValid()) {
                            getView().addDeviceToRoom(result);
                        }
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        if (isViewValid()) {
                            getView().addDeviceToRoomFailed(error.code, error.msg);
                        }
                    }
                });
    }

    /**
     * Fire-and-forget. One request is sent per smart_switch device that has no cached extended
     * properties; results go only to the cache and errors are ignored.
     */
    private void asyncDeviceActions(List<SHBaseDevice> devices) {
        for (SHBaseDevice item : devices) {
            final String deviceId = item.getDeviceId();
            final String productId = item.getProductId();
            Object value = DeviceCacheManager.getInstance().getDeviceCacheHelper().getDeviceExtendProperties(deviceId);
            if (value == null) {
                final ProductConfig config = ProductConfigHelper.getInstance().getProductConfigByProductId(productId);
                // A device whose product has no config is skipped.
                if (config != null && "smart_switch".equals(config.getCategoryId())) {
                    DeviceApiRepository.getInstance().getDeviceProperties(productId, deviceId)
                            .subscribe(new DefaultApiObserver<ResponseDeviceGetProperites>() {
                                @Override
                                public void onSuccess(ResponseDeviceGetProperites result) {
                                    DeviceCacheManager.getInstance().getDeviceCacheHelper().saveDeviceExtendProperties(deviceId, result);
                                }

                                @Override
                                public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                                }
                            });
                }
            }
        }
    }

    /**
     *  Ali获取家庭设备信息
     */
    private void checkIfGetAliDeviceInfos(@NonNull List<SHBaseDevice> devices) {
        // Enabled only when HomeLink is on and the Ali channel flag contains flag 8 or flag 4.
        final int aliFlag = SmartHomeApplication.getSmartHomeConfig().getAliChannelFlag();
        boolean enable = false;

        if (SmartHomeApplication.getSmartHomeConfig().isAliHomeLink()) {
            if (CommonUtil.containsFlag(aliFlag, 8)) {
                enable = true;
            }
            if (CommonUtil.containsFlag(aliFlag, 4)) {
                enable = true;
            }
        }

        if (enable) {
            // Sends every device id. The answer arrives in
            // AliDeviceViewImpl.getAliDevicesInfoResult.
            List<String> values = new ArrayList<>();
            for (SHBaseDevice item : devices) {
                values.add(item.getDeviceId());
            }
            if (aliPresenter == null) {
                aliPresenter = new AliPresenter(new AliDeviceViewImpl());
            }
            aliPresenter.getExtDevicesInfo(values);
        }
    }

    private void checkIfUsingAliChannel(@NonNull List<SHExtDevice> extDevices) {

        // Flag 4 selects the properties topic and flag 8 selects the status topic; each extra
        // device can get both.
        final int aliFlag = SmartHomeApplication.getSmartHomeConfig().getAliChannelFlag();
        if (extDevices.size() > 0) {
            // Positional templates: the first argument is the product key, the second the device
            // name. Product "pk" with name "dn" gives "/sys/pk/dn/app/down/thing/properties".
            final String topic1 = "/sys/%1$s/%2$s/app/down/thing/properties";
            final String topic2 = "/sys/%1$s/%2$s/app/down/thing/status";
            for (SHExtDevice item : extDevices) {
                String productKey = item.getExtProductId();
                String deviceName = item.getExtDeviceName();

                // Entries without a product key or device name cannot form a topic and are
                // skipped.
                if(TextUtils.isEmpty(productKey) || TextUtils.isEmpty(deviceName)) continue;
                if(CommonUtil.containsFlag(aliFlag, 4)){
                    String topic = String.format(topic1, productKey, deviceName);
                    // Each subscription gets its own listener, so its log lines name the topic.
                    MobileChannel.getInstance().subscrbie(topic, new AliMobileSubscribeListener(topic));
                }

                if(CommonUtil.containsFlag(aliFlag, 8)){
                    String topic = String.format(topic2, productKey, deviceName);
                    MobileChannel.getInstance().subscrbie(topic, new AliMobileSubscribeListener(topic));
                }
            }
        }
    }

    private void controlXLinkDevice(@NonNull String deviceId, @NonNull List<XGDeviceProperty> properties) {
        // deviceId must parse as an integer. The device must already be registered in the SDK,
        // which happens in getHomeDeviceList.
        final XDevice device = XLinkDeviceManager.getInstance().getDeviceFromDeviceId(Integer.valueOf(deviceId));
        if (device != null) {
            Observable.just(properties)
                    .map(new Function<List<XGDeviceProperty>, List<XLinkDataPoint>>() {
                        @Override
                        public List<XLinkDataPoint> apply(List<XGDeviceProperty> xgDeviceProperties) throws Exception {
                            List<XLinkDataPoint> dataPoints = new ArrayList<>();
                            for (XGDeviceProperty item :
                                    xgDeviceProperties) {
                                // Converts each property to a data point, keeping their order.
                                dataPoints.add(XGTypeConverter.toDataPoint(item));
                            }
                            return dataPoints;
                        }
                    })
                    .flatMap(new Function<List<XLinkDataPoint>, ObservableSource<XDevice>>() {
                        @Override
                        public ObservableSource<XDevice> apply(final List<XLinkDataPoint> xLinkDataPoints) throws Exception {
                            return Observable.create(new ObservableOnSubscribe<XDevice>() {
                                @Override
                                public void subscribe(ObservableEmitter<XDevice> emitter) throws Exception {
                                    // XLinkTaskObserable forwards the task's result or error to
                                    // the emitter. Only one task is sent, holding all data points.
                                    XLinkSetDataPointTask task = XLinkSetDataPointTask.newBuilder().setXDevice(device).setDataPoints(xLinkDataPoints)
                                            .setListener(new XLinkTaskObserable<XDevice>(emitter)).build();
                                    XLinkSDK.startTask(task);
                                }
                            });
                        }
                    })
                    .compose(RxSchedulers.<XDevice>applySchedulers())
                    .subscribe(new XLinkTaskObserver<XDevice>() {

                        @Override
                        public void onSuccess(XDevice xDevice) {
                            if (isViewValid()) {
                                // Success passes an empty string. The Ali path's result handler
                                // does the same, so the view handles both channels alike.
                                getView().controlDevice("");
                            }
                        }

                        @Override
                        public void onError(@NonNull cn.aldevia.api.model.common.Error error, Throwable e) {
                            if (isViewValid()) {
                                getView().onFailed(error.code, error.msg);
                            }
                        }

                    });
        } else {
            if (isViewValid()) {
                // No SDK device for this id: the view gets a locally built Error instead of a
                // request being sent.
                cn.aldevia.api.model.common.Error error = new cn.aldevia.api.model.common.Error("", 4041008);
                getView().onFailed(error.code, error.msg);
            }
        }
    }

    /**
     * An inner class rather than a static one, so it can use the enclosing presenter's
     * isViewValid() and getView().
     */
    private class AliDeviceViewImpl extends AliContract.ViewImpl {
        @Override
        public void getAliDevicesInfoResult(boolean isSuccess, final String result, String errorMsg) {

            // A failed info query is dropped without telling the view.
            if (isSuccess) {
                // Wraps the result string so that parsing and cache updates run on the schedulers
                // set by applySchedulers.
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                }).map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String s) throws Exception {
                        List<SHBaseDevice> updateDevices = new ArrayList<>();
                        // Expects a JSON array of objects, each with iotId, status and attributes.
                        // A missing key or wrong type throws, which ends the whole batch before
                        // the cache update.
                        JSONArray array = new JSONArray(s);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            String iotId = obj.getString("iotId");
                            int status = obj.getInt("status");
                            JSONArray attrs = obj.getJSONArray("attributes");
                            // Maps the iotId to an extra device through the HomeLink cache, then
                            // to the cached SHBaseDevice through its device id. Unknown ids are
                            // skipped.
                            SHExtDevice extDev = HomeCacheManager.getInstance().getHomeCacheHelper().getExtraDeviceByExtraId(iotId);
                            if (extDev != null) {
                                SHBaseDevice device = DeviceCacheManager.getInstance().getDeviceCacheHelper().getSourceDataByKey(extDev.getDeviceId());
                                if (device != null) {
                                    // Status 1 means online; any other value means offline.
                                    device.setOnline(status == 1);
                                    updateDevices.add(device);
                                }
                                List<XGDeviceProperty> properties = convertAliJsonAttrs2DeviceProperties(attrs);
                                properties.size();
                            }
                        }
                        // One tagged update for all changed devices, made after the loop.
                        DeviceCacheManager.getInstance().getDeviceCacheHelper().updateWithTag(updateDevices, "TAG_DEVICE_UPDATE_ONLINE_STATE");
                        return true;
                    }
                }).compose(RxSchedulers.<Boolean>applySchedulers())
                        .subscribe();
            }
        }

        @NonNull
        private List<XGDeviceProperty> convertAliJsonAttrs2DeviceProperties(@NonNull JSONArray attrs) throws Exception {
            final List<XGDeviceProperty> properties = new ArrayList<>();
            for (int i = 0; i < attrs.length(); i++) {
                final JSONObject item = attrs.getJSONObject(i);
                final String propertyName = item.getString("attribute");
                Object value = item.get("value");
                XGDeviceProperty property = DeviceUtil.convertAttribute2DeviceProperty(propertyName, "bool");
                property.setValue(value);
                properties.add(property);
            }
            return properties;
        }

        /**
         * Success reports controlDevice(""), the same as the XLink path. Failure reports code -1
         * with AliPresenter's message.
         */
        @Override
        public void controlAliDeviceResult(boolean isSuccess, String errorMsg) {
            if (isViewValid()) {
                if (isSuccess) {
                    getView().controlDevice("");
                } else {
                    getView().onFailed(-1, errorMsg);
                }
            }
        }
    }

    /**
     * Static because it needs no presenter state. It only logs whether the subscription to its
     * topic succeeded.
     */
    private static class AliMobileSubscribeListener implements IMobileSubscrbieListener {

        private final String topic;

        public AliMobileSubscribeListener(String topic){
            this.topic = topic;
        }

        @Override
        public void onSuccess(String s) {
            LogUtil.d("homelink", "订阅成功" + "topic=" + topic + ",result=" + s);
        }

        @Override
        public void onFailed(String s, AError aError) {
            LogUtil.e("homelink", "订阅失败" + "topic=" + topic + ",error=" + s);
        }

        @Override
        public boolean needUISafety() {
            return false;
        }
    }
}
