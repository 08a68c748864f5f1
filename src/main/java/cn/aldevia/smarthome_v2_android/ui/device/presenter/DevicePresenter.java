/*
 * Drives the device screens: it scans for devices and gateway sub-devices with the local SDK,
 * binds devices to the user and a home, moves them between rooms, shares or restricts them among
 * home members, and deletes them together with their scenes and cached traces. Each public method
 * builds an RxJava chain or a callback request. Every view call is guarded by isViewValid(), so
 * results that arrive after the view is gone are dropped. Running scan tasks are kept in fields so
 * the stop methods can cancel them. In install mode, room and delete operations target device
 * points through the house API instead of the home API. Locally found ALI devices are filtered
 * against the home's extra devices and merged with the account's unbound and bound lists before
 * the view gets them.
 */
package cn.aldevia.smarthome_v2_android.ui.device.presenter;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.ApiErrorHandler;
import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.base.Restful;
import cn.aldevia.api.model.common.Error;
import cn.aldevia.api.model.deviceapi.Device;
import cn.aldevia.api.model.deviceapi.DeviceAuthority;
import cn.aldevia.api.model.deviceapi.DeviceHome;
import cn.aldevia.api.model.deviceapi.DeviceUser;
import cn.aldevia.api.model.deviceapi.request.RequestDeviceModifyProductDeviceInfo;
import cn.aldevia.api.model.deviceapi.response.ResponseDeviceGetProperites;
import cn.aldevia.api.model.deviceapi.response.ResponseDeviceGetSubscribeDevices;
import cn.aldevia.api.model.deviceapi.response.ResponseDeviceGetSubscribeUsers;
import cn.aldevia.api.model.deviceapi.response.ResponseDeviceSubscribeBySn;
import cn.aldevia.api.model.homeapi.HomeMembersDeviceAuthority;
import cn.aldevia.api.model.homeapi.request.RequestHomeSetMembersDeviceAuthorities;
import cn.aldevia.api.model.homeapi.response.ResponseHomeGetSubDevicesByGateway;
import cn.aldevia.base.contract.Result;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.CloneUtil;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.InputVerifyUtil;
import cn.aldevia.base.utils.JSONHelper;
import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.cache.device.DeviceCacheHelper;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.cache.home.HomeCacheHelper;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.cache.room.RoomCacheManager;
import cn.aldevia.estate.api.bridge.home.DeviceApiRepository;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.component.RxSchedulers;
import cn.aldevia.estate.api.models.houseapi.HouseDevicePoint;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseModifyDevicePointInstallDevice;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseModifyDevicePointInstallRoom;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;
import cn.aldevia.estate.api.modules.home.HomeApiRepository;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.v5.listener.XLinkScanDeviceListener;
import cn.aldevia.sdk.v5.manager.XLinkDeviceManager;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.connection.SearchSubDevicesListener;
import cn.aldevia.sdk.v5.module.connection.XLinkGatewayScanSubDevicesTask;
import cn.aldevia.sdk.v5.module.connection.XLinkScanDeviceTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.sdk.v5.module.subscription.XLinkAddDeviceTask;
import cn.aldevia.sdk.v5.module.subscription.XLinkGatewayAddSubDeviceTask;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.api.converter.DeviceAuthorityConverter;
import cn.aldevia.smarthome_v2_android.api.converter.DeviceHome2SHBaseDeviceConverter;
import cn.aldevia.smarthome_v2_android.api.converter.XDevice2SHBaseDeviceConverter;
import cn.aldevia.smarthome_v2_android.base.XLinkTaskObserable;
import cn.aldevia.smarthome_v2_android.base.XLinkTaskObserver;
import cn.aldevia.smarthome_v2_android.configs.ProductConfigHelper;
import cn.aldevia.smarthome_v2_android.configs.entities.ProductConfig;
import cn.aldevia.smarthome_v2_android.data.DataSource;
import cn.aldevia.smarthome_v2_android.entity.family.HomeUser;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;
import cn.aldevia.smarthome_v2_android.helper.UserInfoHelper;
import cn.aldevia.smarthome_v2_android.helper.request.ALiYunRequestHelper;
import cn.aldevia.smarthome_v2_android.ui.device.contract.DeviceContract;
import cn.aldevia.smarthome_v2_android.ui.device.model.LocalDevice;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHExtDevice;
import cn.aldevia.smarthome_v2_android.ui.member.model.SHDeviceAuthority;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DevicePresenter extends BasePresenter<DeviceContract.View> implements DeviceContract.Presenter {

    private static final String TAG = "DevicePresenter";
    /**
     * Fetched once in each constructor and used by editDeviceName to read and update the cached
     * copy of a renamed device; the delete paths fetch the helper again from DeviceCacheManager
     * instead of using this field.
     */
    private DeviceCacheHelper mDeviceCacheHelper;
    /**
     * Local scan task started by scanDevice. It is set when that chain is subscribed and cleared
     * by onFinal or stopScanDevice, so a non-null value means the task was started and not yet
     * cleared.
     */
    private XLinkScanDeviceTask mScanDeviceTask;
    /**
     * Gateway sub-device scan task started by scanChildDevice. It is set and cleared the same way
     * as the plain scan task, and stopScanChildDevice cancels it.
     */
    private XLinkGatewayScanSubDevicesTask mScanChildDeviceTask;
    /**
     * Device id (first) and MAC (second) that addDeviceBySn carries from its subscribe step to its
     * final onSuccess. The home-add call between those steps only returns a string, so the pair is
     * parked here. Every addDeviceBySn call on this presenter writes to this one field.
     */
    private Pair<String, String> subscribedDevice;
    /**
     * Null until init() creates it. addDevices walks this list to drop new scan results that clash
     * with known ones, so init() must run before addDevices.
     */
    private List<LocalDevice> mDiscoveredDevices;


    public DevicePresenter() {
        mDeviceCacheHelper = DeviceCacheManager.getInstance().getDeviceCacheHelper();
    }

    /**
     * Both constructors fetch the shared device cache helper. This one also hands the view to
     * BasePresenter, which is where isViewValid() and getView() get their view.
     */
    public DevicePresenter(@NonNull DeviceContract.ViewImpl view) {
        super(view);
        mDeviceCacheHelper = DeviceCacheManager.getInstance().getDeviceCacheHelper();
    }

    @Override
    public void init() {
        mDiscoveredDevices = new LinkedList<>();
    }

    /**
     * Stops any running gateway child scan, then starts an SDK scan filtered to productId. Each
     * XDevice the SDK reports becomes one onNext, is converted to SHBaseDevice, and goes to the
     * view as its own onScanResult call, so one scan can produce many callbacks. An SDK error ends
     * the stream and reaches the view through scanDeviceFailed with the parsed code and message.
     */
    @Override
    public void scanDevice(@NonNull final String productId) {
        stopScanChildDevice();
        Observable.create(new ObservableOnSubscribe<XDevice>() {
            @Override
            public void subscribe(final ObservableEmitter<XDevice> emitter) throws Exception {
                // The task is built and started inside subscribe, so nothing is scanned until the
                // chain below is subscribed. The listener turns the SDK callbacks into emitter
                // events: result to onNext, error to onError, completion to onComplete.
                XLinkScanDeviceTask task = XLinkScanDeviceTask.newBuilder()
                        .setProductIds(productId)
                        .setScanDeviceListener(new XLinkScanDeviceListener() {
                            @Override
                            public void onScanResult(XDevice xDevice) {
                                emitter.onNext(xDevice);
                            }

                            @Override
                            public void onError(@NonNull XLinkCoreException e) {
                                emitter.onError(e);
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onComplete(Void aVoid) {
                                emitter.onComplete();
                            }
                        })
                        .build();
                // Stored so stopScanDevice can cancel it. onFinal nulls it again when the stream
                // ends.
                mScanDeviceTask = task;
                XLinkSDK.startTask(task);
            }
        }).compose(RxSchedulers.<XDevice>applySchedulers()).map(new Function<XDevice, SHBaseDevice>() {
            @Override
            public SHBaseDevice apply(XDevice xDevice) throws Exception {
                return EntityConverter.getConverter(XDevice2SHBaseDeviceConverter.class).convert(xDevice);
            }
        }).subscribe(new XLinkTaskObserver<SHBaseDevice>() {
            @Override
            public void onSuccess(SHBaseDevice device) {
                if (isViewValid()) {
                    getView().onScanResult(device);
                }
            }

            @Override
            public void onError(cn.aldevia.api.model.common.Error error, Throwable throwable) {
                if (isViewValid()) {
                    getView().scanDeviceFailed(error.code, error.msg);
                }
            }

            // Clearing the field here means a later stopScanDevice finds no task and does nothing.
            @Override
            public void onFinal() {
                mScanDeviceTask = null;
            }

        });
    }


    /**
     * Scans for sub-devices of productId behind the given gateway. The gateway SHBaseDevice is
     * turned back into an XDevice with reconvert so the SDK task can address it. The SDK reports
     * results in batches. Each batch becomes one onNext, is converted with convertList, and is
     * passed whole to the view, so the view receives one list per batch rather than one merged
     * list.
     */
    @Override
    public void scanChildDevice(@NonNull final String productId, @NonNull SHBaseDevice gateway) {
        // Cancels an earlier child scan before the new task replaces the field, so the field never
        // points at two gateway searches.
        stopScanChildDevice();
        final XDevice parent = EntityConverter.getConverter(XDevice2SHBaseDeviceConverter.class).reconvert(gateway);
        Observable.create(new ObservableOnSubscribe<List<XDevice>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<XDevice>> emitter) throws Exception {
                XLinkGatewayScanSubDevicesTask task = XLinkGatewayScanSubDevicesTask.newBuilder()
                        .setXDevice(parent)
                        .setFlag(0xFFFFFFFF)
                        .setProductIds(productId)
                        .setSearchSubDevicesListener(new SearchSubDevicesListener() {
                            @Override
                            public void onSearchResult(List<XDevice> devices) {
                                // Each search result is a batch of devices and is forwarded as one
                                // list item.
                                emitter.onNext(devices);
                            }
                        })
                        .setListener(new XLinkTaskObserable<List<XDevice>>(emitter))
                        .build();
                // Stored for stopScanChildDevice; onFinal clears it when the stream ends.
                mScanChildDeviceTask = task;
                XLinkSDK.startTask(task);
            }
        }).compose(RxSchedulers.<List<XDevice>>applySchedulers()).map(new Function<List<XDevice>, List<SHBaseDevice>>() {
            @Override
            public List<SHBaseDevice> apply(List<XDevice> xDevices) throws Exception {
                return EntityConverter.getConverter(XDevice2SHBaseDeviceConverter.class).convertList(xDevices);
            }
        }).subscribe(new XLinkTaskObserver<List<SHBaseDevice>>() {
            @Override
            public void onSuccess(final List<SHBaseDevice> shBaseDevices) {
                if (isViewValid()) {
                    getView().scanChildDevice(shBaseDevices);
                }
            }


            @Override
            public void onError(cn.aldevia.api.model.common.Error error, Throwable throwable) {
                if (isViewValid()) {
                    getView().scanDeviceFailed(error.code, error.msg);
                }
            }

            @Override
            public void onFinal() {
                mScanChildDeviceTask = null;
            }
        });
    }


    @Override
    public void stopScanDevice() {
        // Cancels only a task that is not already canceled and then nulls the field. A field that
        // still holds an already canceled task is left as it is.
        if (mScanDeviceTask != null && !mScanDeviceTask.isCanceled()) {
            mScanDeviceTask.cancel();
            mScanDeviceTask = null;
        }
    }


    @Override
    public void stopScanChildDevice() {
        // Same rule as stopScanDevice, applied to the gateway sub-device scan task.
        if (mScanChildDeviceTask != null && !mScanChildDeviceTask.isCanceled()) {
            mScanChildDeviceTask.cancel();
            mScanChildDeviceTask = null;
        }
    }

    /**
     * Asks the home API for the devices under the gateway identified by deviceTag. It keeps only
     * those whose productId equals the argument and whose homeId is empty. Example: the list [{A,
     * ""}, {A, "12"}, {B, ""}] with productId A yields one device. The view still receives the
     * list, together with productId, when it is empty.
     */
    @Override
    public void getSubDevicesByGateway(final String productId, String homeId, String deviceTag) {
        HomeApiRepository.getInstance().getHomeSubDevicesByGateway(homeId, deviceTag).subscribe(new DefaultApiObserver<ResponseHomeGetSubDevicesByGateway>() {
            @Override
            public void onSuccess(ResponseHomeGetSubDevicesByGateway result) {
                // The list is sized to the whole reply, so result.list must not be null. The
                // converter is fetched once and reused for every kept item.
                List<SHBaseDevice> subDevices = new ArrayList<>(result.list.size());
                DeviceHome2SHBaseDeviceConverter converter = EntityConverter.getConverter(DeviceHome2SHBaseDeviceConverter.class);
                for (DeviceHome deviceHome : result.list) {
                    if (TextUtils.equals(deviceHome.productId, productId)) {
                        if (StringUtil.isEmpty(deviceHome.homeId)) {
                            SHBaseDevice shDevice = converter.convert(deviceHome);
                            subDevices.add(shDevice);
                        }
                    }
                }
                if (isViewValid()) {
                    getView().getSubDevicesByGateway(productId, subDevices);
                }
            }

            @Override
            public void onFail(@NonNull Error error, Throwable tr) {
                if (isViewValid()) {
                    getView().onFailed(error.code, error.msg);
                }
            }
        });
    }


    /**
     * Adds the device named by deviceTag to the home with authority HID and a last argument of 1.
     * handleAddDevice2Home passes 0 for that argument. The string the API returns is handed to the
     * view as the new device id.
     */
    @Override
    public void addDeviceByGateway(final String homeId, String deviceTag) {
        HomeApiRepository.getInstance().postHomeAddDevice(homeId, deviceTag, "HID", 1).subscribe(new DefaultApiObserver<String>() {
            @Override
            public void onSuccess(String deviceId) {
                if (isViewValid()) {
                    getView().addDeviceByGateway(deviceId);
                }
            }

            @Override
            public void onFail(@NonNull Error error, Throwable tr) {
                if (isViewValid()) {
                    getView().addDeviceFailed(error.code, error.msg);
                }
            }
        });
    }


    /**
     * 根据sn绑定设备 且加入家庭
     * 先获取设备id后再加入家庭
     *
     * @param productId
     * @param sn
     * @param homeId
     */
    @Override
    public void addDeviceBySn(final String productId, String sn, final String homeId) {
        // mac starts out equal to sn. It is only used in the 4001033 fallback below, which builds
        // the pair (null, sn). The next step then replaces that pair with the id and MAC from the
        // subscribed-device lookup.
        String mac = sn;
        // The same user id is used for the SN subscription and for the fallback lookup of
        // subscribed devices.
        final String userId = UserInfoHelper.getInstance().getCurrentUserId();
        // Chain: subscribe by SN, giving an (id, MAC) pair. If the id is known it is passed on;
        // otherwise the device is looked up in the user's subscribed list. The device is then
        // added to the home, and an SHBaseDevice is built for the view.
        DeviceApiRepository.getInstance().postDeviceSnSubscribe(userId, productId, sn)
                .map(new Function<ResponseDeviceSubscribeBySn, Pair<String, String>>() {
                    @Override
                    public Pair<String, String> apply(ResponseDeviceSubscribeBySn responseDeviceSubscribeBySn) throws Exception {
                        // The numeric id is turned into a String so that both branches of the next
                        // step carry Pair<String, String>.
                        return new Pair<>(String.valueOf(responseDeviceSubscribeBySn.id), responseDeviceSubscribeBySn.mac);
                    }
                })
                .onErrorReturn(new Function<Throwable, Pair<String, String>>() {
                    @Override
                    public Pair<String, String> apply(Throwable throwable) throws Exception {
                        Error error = ApiErrorHandler.parseError(throwable);
                        // Code 4001033 is not treated as a failure. It yields a pair with a null
                        // id, which the next flatMap reads as a request to look the device up. Any
                        // other error is rethrown as the parsed Error and ends the chain in
                        // onFail.
                        if (error.code == 4001033) {
                            return new Pair<>(null, mac);
                        }
                        throw error;
                    }
                })
                .flatMap(new Function<Pair<String, String>, ObservableSource<Pair<String, String>>>() {
                    @Override
                    public ObservableSource<Pair<String, String>> apply(final Pair<String, String> integer) throws Exception {
                        // A known id passes straight through as a one-item observable that then
                        // completes.
                        if (integer.first != null) {
                            return Observable.create(new ObservableOnSubscribe<Pair<String, String>>() {
                                @Override
                                public void subscribe(ObservableEmitter<Pair<String, String>> emitter) throws Exception {
                                    emitter.onNext(integer);
                                    emitter.onComplete();
                                }
                            });
                        } else {
                            return Observable.create(new ObservableOnSubscribe<Pair<String, String>>() {
                                @Override
                                public void subscribe(final ObservableEmitter<Pair<String, String>> emitter) throws Exception {
                                    // Fallback lookup: the user's subscribed devices are searched
                                    // for one whose productId and sn both match. The first match
                                    // supplies the id and MAC, and the results are observed on the
                                    // io scheduler.
                                    DeviceApiRepository.getInstance().getDeviceSubscribeDevices(userId)
                                            .observeOn(Schedulers.io())
                                            .subscribe(new Observer<ResponseDeviceGetSubscribeDevices>() {
                                                @Override
                                                public void onSubscribe(Disposable d) {

                                                }

                                                @Override
                                                public void onNext(ResponseDeviceGetSubscribeDevices responseDeviceGetSubscribeDevices) {
                                                    if (responseDeviceGetSubscribeDevices != null) {
                                                        for (Device device : responseDeviceGetSubscribeDevices) {
                                                            if (TextUtils.equals(device.productId, productId)
                                                                    && TextUtils.equals(device.sn, sn)) {
                                                                // The return skips the error below. The inner
                                                                // onComplete is empty because completion is
                                                                // signalled here.
                                                                emitter.onNext(new Pair<>(String.valueOf(device.id), device.mac));
                                                                emitter.onComplete();
                                                                return;
                                                            }

                                                        }
                                                    }
                                                    // A null response, or a list with no matching
                                                    // device, becomes an Error with code 4001034 and an
                                                    // empty message, which ends in onFail.
                                                    emitter.onError(new Error("", 4001034));
                                                }

                                                @Override
                                                public void onError(Throwable tr) {
                                                    emitter.onError(tr);
                                                }

                                                @Override
                                                public void onComplete() {

                                                }
                                            });
                                }
                            });
                        }
                    }
                })
                .flatMap(new Function<Pair<String, String>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Pair<String, String> integer) throws Exception {
                        // Parked in the field because only the home-add response string flows on
                        // from here. The home add uses HID and 1, the same as addDeviceByGateway.
                        subscribedDevice = new Pair<>(integer.first, integer.second);
                        return HomeApiRepository.getInstance().postHomeAddDevice(homeId, integer.first, "HID", 1);
                    }
                })
                .subscribe(new DefaultApiObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The view gets a new SHBaseDevice marked as a gateway, with the id and
                        // MAC saved from the subscribe step and the productId argument. The string
                        // returned by the home API is not used.
                        SHBaseDevice device = new SHBaseDevice();
                        device.setDeviceId(subscribedDevice.first);
                        device.setProductId(productId);
                        device.setMac(subscribedDevice.second);
                        device.setGatewayDevice(true);
                        if (isViewValid()) {
                            getView().addDeviceBySn(device);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable tr) {
                            if (isViewValid()) {
                                getView().onFailed(error.code, error.msg);
                            }
                    }
                });
    }

    /**
     * A non-null gateway hands the work to addChildDevice, so the view then gets addChildDevice
     * instead of addDevice. Otherwise the device is deep-copied, because handleAddDevice2Home
     * later writes the id and authority onto that copy and the caller's object must stay
     * untouched. The SDK then adds it with cache clearing and a timeout value of 60 * 1000 =
     * 60000.
     */
    @Override
    public void addDevice(final String homeId, SHBaseDevice gateway, SHBaseDevice subDevice) {
        if (gateway != null) {
            addChildDevice(homeId, gateway, subDevice);
            return;
        }

        final SHBaseDevice finalDevice = CloneUtil.deepCopy(subDevice);
        // Reconverted from the copy, so the SDK task and the later updates refer to the same
        // device data.
        final XDevice xDevice = EntityConverter.getConverter(XDevice2SHBaseDeviceConverter.class).reconvert(finalDevice);
        Observable<XDevice> devObservable = Observable.create(new ObservableOnSubscribe<XDevice>() {
            @Override
            public void subscribe(ObservableEmitter<XDevice> emitter) throws Exception {
                XLinkAddDeviceTask task = XLinkAddDeviceTask.newBuilder()
                        .setXDevice(xDevice)
                        .setClearCache(true)
                        .setTimeout(60 * 1000)
                        .setListener(new XLinkTaskObserable<>(emitter))
                        .build();
                // Started only when handleAddDevice2Home's chain is subscribed. XLinkTaskObserable
                // passes the task's resulting XDevice to the emitter, and that device's
                // getDeviceId() becomes the id written downstream.
                XLinkSDK.startTask(task);
            }
        });

        handleAddDevice2Home(homeId, finalDevice, devObservable).subscribe(new XLinkTaskObserver<SHBaseDevice>() {
            @Override
            public void onSuccess(SHBaseDevice shBaseDevice) {
                if (isViewValid()) {
                    getView().addDevice(shBaseDevice);
                }
            }

            @Override
            public void onError(cn.aldevia.api.model.common.Error error, Throwable throwable) {
                if (isViewValid()) {
                    getView().addDeviceFailed(error.code, error.msg);
                }
            }
        });
    }


    /**
     * Same flow as addDevice, but the gateway adds the child through XLinkGatewayAddSubDeviceTask
     * with a timeout value of 6000, a tenth of the direct add. The child XDevice is reconverted
     * from the original subDevice, while the deep copy is the object that receives the id and
     * authority and reaches the view.
     */
    @Override
    public void addChildDevice(final String homeId, SHBaseDevice gateway, SHBaseDevice subDevice) {
        final SHBaseDevice finalDevice = CloneUtil.deepCopy(subDevice);
        final XDevice parent = EntityConverter.getConverter(XDevice2SHBaseDeviceConverter.class).reconvert(gateway);
        final XDevice child = EntityConverter.getConverter(XDevice2SHBaseDeviceConverter.class).reconvert(subDevice);
        Observable<XDevice> devObservable = Observable.create(new ObservableOnSubscribe<XDevice>() {
            @Override
            public void subscribe(ObservableEmitter<XDevice> emitter) throws Exception {
                XLinkGatewayAddSubDeviceTask task = XLinkGatewayAddSubDeviceTask.newBuilder()
                        .setXDevice(parent)
                        .setTargetDevice(child)
                        .setTimeout(6000)
                        .setListener(new XLinkTaskObserable<>(emitter))
                        .build();
                XLinkSDK.startTask(task);
            }
        });

        handleAddDevice2Home(homeId, finalDevice, devObservable)
                .subscribe(new XLinkTaskObserver<SHBaseDevice>() {
                    @Override
                    public void onSuccess(SHBaseDevice shBaseDevice) {
                        if (isViewValid()) {
                            getView().addChildDevice(shBaseDevice);
                        }
                    }

                    @Override
                    public void onError(cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        if (isViewValid()) {
                            getView().addDeviceFailed(error.code, error.msg);
                        }
                    }
                });
    }

    /**
     * Shared tail of both add paths. When the SDK emits the added XDevice, its integer id is
     * written into finalDevice and the device is added to the home with HID and 0. On success the
     * copy is marked RW and emitted, and the home API's own string is dropped. Because finalDevice
     * is changed in place, callers must pass a private copy; both do so with CloneUtil.deepCopy. A
     * failure at any step ends the stream with that error.
     */
    @NonNull
    private Observable<SHBaseDevice> handleAddDevice2Home(@NonNull final String homeId, @NonNull final SHBaseDevice finalDevice, @NonNull Observable<XDevice> devObservable) {
        return devObservable.compose(RxSchedulers.<XDevice>applySchedulers())
                .flatMap(new Function<XDevice, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(XDevice xLinkDevice) throws Exception {
                        finalDevice.setDeviceId(String.valueOf(xLinkDevice.getDeviceId()));
                        return HomeApiRepository.getInstance().postHomeAddDevice(homeId, finalDevice.getDeviceId(), "HID", 0);
                    }
                }).map(new Function<String, SHBaseDevice>() {
                    @Override
                    public SHBaseDevice apply(String s) throws Exception {
                        finalDevice.setAuthority("RW");
                        return finalDevice;
                    }
                });
    }

    /**
     * Adds an existing device id to the home with HID and 1. A non-null roomId then chains into
     * addDeviceToRoom; a null roomId tells the view at once through addDeviceToRoom with a null
     * room. Error 4001191 goes to addDeviceFinished instead of addDeviceFailed, so the view
     * handles it as a finished add.
     */
    @Override
    public void addDeviceToHome(final String homeId, final String roomId, final String deviceId) {
        HomeApiRepository.getInstance().postHomeAddDevice(homeId, deviceId, "HID", 1).subscribe(new DefaultApiObserver<String>() {
            @Override
            public void onSuccess(String s) {
                if (roomId != null) {
                    addDeviceToRoom(homeId, roomId, deviceId);
                } else {
                    if (isViewValid()) {
                        getView().addDeviceToRoom(deviceId, roomId);
                    }
                }
            }

            @Override
            public void onFail(@NonNull Error error, Throwable tr) {
                if (isViewValid()) {
                    if (error.code == 4001191) {
                        getView().addDeviceFinished();
                    } else {
                        getView().addDeviceFailed(error.code, error.msg);
                    }
                }
            }
        });
    }

    /**
     * Moves the device through updateDeviceBelongRoom, which chooses between the install-mode
     * house API and the home API. On success the view gets deviceId and roomId back; any failure
     * is reported as addDeviceFailed.
     */
    @Override
    public void addDeviceToRoom(String homeId, final String roomId, final String deviceId) {
        updateDeviceBelongRoom(deviceId, roomId, homeId).subscribe(new DefaultApiObserver<String>() {
            @Override
            public void onSuccess(String s) {
                if (isViewValid()) {
                    getView().addDeviceToRoom(deviceId, roomId);
                }
            }

            @Override
            public void onFail(@NonNull Error error, Throwable tr) {
                if (isViewValid()) {
                    getView().addDeviceFailed(error.code, error.msg);
                }
            }
        });
    }

    /**
     * Fetches the users subscribed to the device and maps each to a member of the current home
     * through the home cache. Users the cache does not return are dropped, so the list holds only
     * users the cache knows as current home members. The list may be empty.
     */
    @Override
    public void getDeviceMembers(String userId, String deviceId, String homeId) {
        DeviceApiRepository.getInstance().getDeviceSubscribeUsers(userId, deviceId).subscribe(new DefaultApiObserver<ResponseDeviceGetSubscribeUsers>() {
            @Override
            public void onSuccess(ResponseDeviceGetSubscribeUsers result) {
                List<HomeUser> deviceMemberList = new ArrayList<>();
                HomeCacheHelper homeHelper = HomeCacheManager.getInstance().getHomeCacheHelper();
                for (DeviceUser deviceUser : result.list) {
                    // User ids are numeric in the API reply but are looked up as strings in the
                    // home cache.
                    HomeUser user = homeHelper.getCurrentHomeMember(String.valueOf(deviceUser.userId));
                    if (user != null) {
                        deviceMemberList.add(user);
                    }
                }
                if (isViewValid()) {
                    getView().getDeviceMembers(deviceMemberList);
                }
            }

            @Override
            public void onFail(@NonNull Error error, Throwable tr) {
                if (isViewValid()) {
                    getView().onFailed(error.code, error.msg);
                }
            }
        });
    }
    @Override
    public void editDeviceName(final SHBaseDevice device, final String name) {
        // Only the name field is set on the request, and the product and device ids from the
        // passed device pick the record to change.
        RequestDeviceModifyProductDeviceInfo request = new RequestDeviceModifyProductDeviceInfo();
        request.name = name;
        DeviceApiRepository.getInstance().putDeviceModifyProductDeviceInfo(device.getProductId(), device.getDeviceId(), request).subscribe(new DefaultApiObserver<String>() {
            @Override
            public void onSuccess(String s) {
                // The name is written to the cache whether or not a view is attached.
                SHBaseDevice targetDevice = mDeviceCacheHelper.getUserDeviceById(device.getDeviceId());
                if (targetDevice != null) {
                    targetDevice.setDeviceName(name);
                    mDeviceCacheHelper.update(targetDevice);
                }
                if (isViewValid()) {
                    getView().editDeviceName(name);
                }
            }

            @Override
            public void onFail(@NonNull Error error, Throwable tr) {
                if (isViewValid()) {
                    getView().onFailed(error.code, error.msg);
                }
            }
        });
    }

    /**
     * Chooses the delete flow from the product config's source. ALI deletes the device and then
     * resets its ALI-side binding; XLINK deletes it without that step. A device missing from the
     * cache resolves the config with an empty product id. A null config or blank source fails at
     * once with code 0. Any other source string matches neither case and falls through without a
     * request or a view callback.
     */
    @Override
    public void deleteDevice(final String homeId, final String deviceId) {
        SHBaseDevice dev = DeviceCacheManager.getInstance().getDeviceCacheHelper().getSourceDataByKey(deviceId);
        final ProductConfig pConfig = ProductConfigHelper.getInstance().getProductConfigByProductId(dev != null ? dev.getProductId() : "");
        if (pConfig == null || TextUtils.isEmpty(pConfig.getSource())) {
            if (isViewValid()) getView().onFailed(0, CommonUtil.getString(R.string.operation_not_supported_cause_error_data));
            return;
        }

        switch (pConfig.getSource()) {
            case "ALI":
                deleteDevice(homeId, deviceId, true);
                break;
            case "XLINK":
                deleteDevice(homeId, deviceId, false);
                break;
        }
    }

    /**
     * In install mode the device is removed through its device point rather than the home API. A
     * missing device point is returned as a failing Observable, so from either call site it
     * reaches the subscriber as a stream error.
     */
    @NonNull
    private Observable<String> createDeleteDeviceFromHomeObservable(@NonNull String homeId, @NonNull String deviceId) {
        boolean isHomeModeInstall = SmartHomeCommonUtil.isHomeModeInstall();
        if (isHomeModeInstall) {
            // The point id comes from the device point that holds this installed device. An empty
            // result stops the delete before any request is sent.
            final String devicePointId = SmartHomeCommonUtil.getDevicePointIdByInstallDeviceId(deviceId);
            if (TextUtils.isEmpty(devicePointId)) {
                return Observable.<String>error(new Error(CommonUtil.getString(R.string.operation_not_supported_cause_error_data), 0));
            }
            // Operation 2 is the value this delete path uses; for it createInstallDeviceObservable
            // sends a null room for the point.
            return createInstallDeviceObservable(2, homeId, devicePointId, deviceId)
                    .doOnNext(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            // The installer caches are pruned in doOnNext, so they change only
                            // after the house API reports success.
                            DeviceCacheManager.getInstance().getInstallerDevicePointCacheHelper().removeByKey(devicePointId);
                            RoomCacheManager.getInstance().getInstallerRoomCacheHelper().removeRoomDeviceId(devicePointId);
                        }
                    });
        } else {
            return HomeApiRepository.getInstance().deleteHomeDevice(homeId, deviceId);
        }
    }

    /**
     * Runs after a successful delete. In install mode it clears the install device id from the
     * device point that held this device and writes the point back to the installer cache, so the
     * point itself stays cached but no longer names the device. Outside install mode, or when no
     * point references the device, it does nothing.
     */
    private void updateDeleteInstallDevice(@NonNull String deviceId) {
        boolean installMode = SmartHomeCommonUtil.isHomeModeInstall();
        if (installMode) {
            SHBaseDevice devicePoint = SmartHomeCommonUtil.getDevicePointByInstallDeviceId(deviceId);
            if (devicePoint != null) {
                devicePoint.setInstallDeviceId(null);
                DeviceCacheManager.getInstance().getInstallerDevicePointCacheHelper().update(devicePoint);
            }
        }
    }

    /**
     * Marks the device as pending deletion, builds the server-side delete, and on success purges
     * the local traces of the device. For products whose category is scene_switch, the scenes
     * listed in the device's associate_scenes property are deleted first and the property is
     * removed before the device leaves the home. Every other product goes straight to
     * createDeleteDeviceFromHomeObservable. A device missing from the cache has no config and
     * takes that direct path.
     */
    private void deleteDevice(final String homeId, final String deviceId, final boolean deleteAliDeviceResource) {

        // The mark is set before any request. removePrepareDeleteDevice runs only in the success
        // map below, so after a failed delete the mark stays set.
        DeviceCacheManager.getInstance().getDeviceCacheHelper().addPrepareDeleteDevice(deviceId);
        SHBaseDevice deleteDev = DeviceCacheManager.getInstance().getDeviceCacheHelper().getSourceDataByKey(deviceId);

        final ProductConfig proConfig;
        if (deleteDev == null) {
            proConfig = null;
        } else {
            proConfig = ProductConfigHelper.getInstance().getProductConfigByProductId(deleteDev.getProductId());
        }
        Observable<String> deleteObservable = null;
        // Set only when the scene-switch chain is built; otherwise the plain delete observable is
        // assigned below.
        boolean nextStepTakeParams = false;
        if (proConfig != null && "scene_switch".equals(proConfig.getCategoryId())) {
            nextStepTakeParams = true;
            // Filled by the property-parsing map and then read by the fan-out step. The list is
            // created once per call.
            final List<String> sceneIds = new ArrayList<>();
            final String pid = deleteDev.getProductId();
            // A scene already deleted, or a missing extension property, is passed over, both per
            // scene and for the scene list.
            final Function<Throwable, String> sceneGone = new Function<Throwable, String>() {
                @Override
                public String apply(Throwable throwable) throws Exception {
                    cn.aldevia.api.model.common.Error error = ApiErrorHandler.parseError(throwable);
                    if (error.getErrorCode() == 40429001
                            || error.getErrorCode() == 4041009) {
                        LogUtil.d(TAG, "删除设备操作：场景已经被删除掉了或者是扩展属性不存在" + error.toString());
                        return "";
                    }
                    throw error;
                }
            };
            // Only map entries with a non-empty scene_id count. Example: associate_scenes = {k1:
            // {scene_id: s1}, k2: {scene_id: ""}, k3: "x"} yields [s1]. If the property is missing
            // or is not a map, the list stays empty.
            deleteObservable = DeviceApiRepository.getInstance().getDeviceProperties(deleteDev.getProductId(), deleteDev.getDeviceId()).map(new Function<ResponseDeviceGetProperites, List<String>>() {
                @Override
                public List<String> apply(ResponseDeviceGetProperites responseDeviceGetProperites) throws Exception {
                    Object obj = responseDeviceGetProperites.remove("associate_scenes");
                    if (obj instanceof Map) {
                        Map<String, Object> associateScenes = (Map<String, Object>) obj;
                        for (Object value : associateScenes.values()) {
                            if (value instanceof Map) {
                                String sceneId = (String) ((Map) value).get("scene_id");
                                if (!TextUtils.isEmpty(sceneId)) {
                                    sceneIds.add(sceneId);
                                }
                            }
                        }
                    }
                    LogUtil.d(TAG, "删除设备操作：需要删除的场景ID列表=" + sceneIds);
                    return sceneIds;
                }
            }).flatMap(new Function<List<String>, ObservableSource<String>>() {
                @Override
                public ObservableSource<String> apply(List<String> strings) throws Exception {
                    // Each scene id becomes its own item, so the next flatMap sends one delete per
                    // scene. An empty list emits nothing at this point.
                    return Observable.fromIterable(strings);
                }
            }).flatMap(new Function<String, ObservableSource<String>>() {
                @Override
                public ObservableSource<String> apply(String s) throws Exception {
                    LogUtil.d(TAG, "删除设备操作：删除设备关联的场景ID=" + s);
                    // A scene that is already gone, or a missing property, turns into an empty
                    // string for that scene alone, so the remaining scene deletes still run.
                    return HomeApiRepository.getInstance().deleteHomeSceneDeleteScene(homeId, s).onErrorReturn(sceneGone);
                }
            }).onErrorReturn(sceneGone).toList().flatMapObservable(new Function<List<String>, ObservableSource<String>>() {
                @Override
                public ObservableSource<String> apply(List<String> strings) throws Exception {
                    LogUtil.d(TAG, "删除设备操作：删除设备扩展属性数据");
                    return DeviceApiRepository.getInstance().deleteDeviceProperty(pid, deviceId, "associate_scenes");
                }
            }).onErrorReturn(new Function<Throwable, String>() {
                @Override
                public String apply(Throwable throwable) throws Exception {
                    cn.aldevia.api.model.common.Error error = ApiErrorHandler.parseError(throwable);
                    // Only 4041009 is tolerated here, so a missing property does not block the
                    // device delete. Every other error is rethrown and ends in onFail.
                    if (error.getErrorCode() == 4041009) {
                        return "";// 扩展属性不存在时继续移除设备
                    }
                    throw error;
                }
            }).flatMap(new Function<String, ObservableSource<String>>() {
                @Override
                public ObservableSource<String> apply(String s) throws Exception {
                    // The string from the earlier steps is dropped; only the home-level delete
                    // decides whether the flow continues.
                    return createDeleteDeviceFromHomeObservable(homeId, deviceId);
                }
            });
        }
        if (!nextStepTakeParams) {
            deleteObservable = createDeleteDeviceFromHomeObservable(homeId, deviceId);
        }


        // Runs only when the delete observable emits. It clears the pending mark, the device cache
        // entry and the device's room link, and it removes the SDK's device record. When that
        // device is the current gateway, the current gateway id is set to null. deviceId must
        // parse as an integer for the SDK lookup.
        deleteObservable
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        DeviceCacheManager.getInstance().getDeviceCacheHelper().removePrepareDeleteDevice(deviceId);
                        DeviceCacheManager.getInstance().getDeviceCacheHelper().removeByKey(deviceId);

                        RoomCacheManager.getInstance().getRoomCacheHelper().removeRoomDeviceId(deviceId);
                        XDevice dev = XLinkDeviceManager.getInstance().getDeviceFromDeviceId(Integer.valueOf(deviceId));
                        if (dev != null) {
                            XLinkDeviceManager.getInstance().removeDeviceByDevTag(dev.getDeviceTag());
                            String currentGatewayId = DeviceCacheManager.getInstance().getDeviceCacheHelper().getCurrentGatewayId();
                            if (TextUtils.equals(String.valueOf(dev.getDeviceId()), currentGatewayId)) {
                                DeviceCacheManager.getInstance().getDeviceCacheHelper().setCurrentGatewayId(null);//清除网关
                            }
                        }

                        // In install mode this also detaches the device from its device point in
                        // the installer cache.
                        updateDeleteInstallDevice(deviceId);

                        // For ALI sources that have a cached extra device, the ALI binding is
                        // reset through unBindAliDevice and the extra entry is removed. Both
                        // branches return "success". In the reset case the view may also receive a
                        // second deleteDevice call from unBindAliDevice's own callback.
                        if (deleteAliDeviceResource) {
                            SHExtDevice shExtDevice = HomeCacheManager.getInstance().getHomeCacheHelper().getExtraDevice(deviceId);
                            if (shExtDevice != null) {
                                unBindAliDevice(shExtDevice.getExtDeviceId());
                                HomeCacheManager.getInstance().getHomeCacheHelper().removeExtraDevice(deviceId);
                            } else {
                                return "success";
                            }
                        }
                        return "success";
                    }
                }).onErrorReturn(new Function<Throwable, String>() {
            @Override
            public String apply(Throwable throwable) throws Exception {
                Error error = ApiErrorHandler.parseError(throwable);
                // Error code 4041008 becomes a non-empty string, so the view still receives
                // deleteDevice. The local cleanup in the map above is skipped for this case,
                // because the error came from the delete observable before the map ran.
                if (error.getErrorCode() == 4041008) {
                    return "sucess";
                } else {
                    throw error;
                }
            }
        }).subscribe(new DefaultApiObserver<String>() {
            @Override
            public void onSuccess(String result) {
                if (isViewValid()) {
                    // Empty strings never reach the view. Both success paths above return
                    // non-empty text.
                    if (!TextUtils.isEmpty(result)) {
                        getView().deleteDevice(result);
                    }
                }
            }

            @Override
            public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable tr) {
                if (isViewValid()) {
                    getView().onFailed(error.code, error.msg);
                }
            }
        });
    }



    /**
     * Builds one request that grants RW on deviceId to each user in addDeviceUserIds and HID to
     * each user in removeDeviceUserIds. Example: add [7] and remove [9] give users [{7, [{d,
     * RW}]}, {9, [{d, HID}]}]. Null or empty lists add no entries, and a user in both lists gets
     * two entries with RW first. The device id and every user id must parse as integers.
     */
    @Override
    public void shareDevice4MultiUsers(String homeId, String deviceId, List<String> addDeviceUserIds, List<String> removeDeviceUserIds) {
        DeviceAuthority operDeviceAuth = new DeviceAuthority();
        operDeviceAuth.id = Integer.valueOf(deviceId);
        operDeviceAuth.authority = "RW";
        DeviceAuthority removeDeviceAuth = new DeviceAuthority();
        removeDeviceAuth.id = Integer.valueOf(deviceId);
        removeDeviceAuth.authority = "HID";
        // Each singleton list is shared by every entry of the same kind, so all grants point at
        // one list object and all removals at another.
        List<DeviceAuthority> operDeviceAuths = Collections.singletonList(operDeviceAuth);
        List<DeviceAuthority> removeDeviceAuths = Collections.singletonList(removeDeviceAuth);
        List<HomeMembersDeviceAuthority> membersDeviceAuths = new ArrayList<>();
        if (addDeviceUserIds != null && !addDeviceUserIds.isEmpty()) {
            for (String userId : addDeviceUserIds) {
                HomeMembersDeviceAuthority membersDeviceAuth = new HomeMembersDeviceAuthority();
                membersDeviceAuth.devices = operDeviceAuths;
                membersDeviceAuth.userId = Integer.valueOf(userId);
                membersDeviceAuths.add(membersDeviceAuth);
            }
        }
        if (removeDeviceUserIds != null && !removeDeviceUserIds.isEmpty()) {
            for (String userId : removeDeviceUserIds) {
                HomeMembersDeviceAuthority membersDeviceAuth = new HomeMembersDeviceAuthority();
                membersDeviceAuth.devices = removeDeviceAuths;
                membersDeviceAuth.userId = Integer.valueOf(userId);
                membersDeviceAuths.add(membersDeviceAuth);
            }
        }
        RequestHomeSetMembersDeviceAuthorities request = new RequestHomeSetMembersDeviceAuthorities();
        request.users = membersDeviceAuths;
        HomeApiRepository.getInstance().postHomeSetMembersDeviceAuthorities(homeId, request).subscribe(new DefaultApiObserver<String>() {
            @Override
            public void onSuccess(String s) {
                if (isViewValid()) {
                    getView().shareDevice4MultiUsers(s);
                }
            }

            @Override
            public void onFail(@NonNull Error error, Throwable tr) {
                if (isViewValid()) {
                    getView().onFailed(error.code, error.msg);
                }
            }
        });
    }

    /**
     * Wraps the single authority in a list and converts it with DeviceAuthorityConverter for the
     * single-member API, passing false as the third argument. The server's reply string goes to
     * the view.
     */
    @Override
    public void modifyDeviceAuthorities(String homeId, String userId, SHDeviceAuthority authority) {
        List<SHDeviceAuthority> authorities = new ArrayList<>();
        authorities.add(authority);
        HomeApiRepository.getInstance()
                .putHomeModifySingleMemberDeviceAuthorities(homeId, userId, false, EntityConverter.getConverter(DeviceAuthorityConverter.class).convertList(authorities))
                .subscribe(new DefaultApiObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        if (isViewValid()) {
                            getView().modifyDeviceAuthorities(s);
                        }
                    }


                    @Override
                    public void onFail(@NonNull Error error, Throwable tr) {
                        if (isViewValid()) {
                            getView().onFailed(error.code, error.msg);
                        }
                    }
                });

    }

    /**
     * Same room move as addDeviceToRoom, but the view receives the server's reply string and a
     * failure is reported through onFailed.
     */
    @Override
    public void updateDeviceRoom(final String deviceId, String homeId, final String newRoomId) {
        updateDeviceBelongRoom(deviceId, newRoomId, homeId).subscribe(new DefaultApiObserver<String>() {
            @Override
            public void onSuccess(String s) {
                if (isViewValid()) {
                    getView().updateDeviceRoom(s);
                }
            }

            @Override
            public void onFail(@NonNull Error error, Throwable tr) {
                if (isViewValid()) {
                    getView().onFailed(error.code, error.msg);
                }
            }
        });
    }

    /**
     * The view gets one callback for both outcomes. The Result wraps either the property map,
     * which the response is passed as, or the error code and message.
     */
    @Override
    public void getDeviceExternalProperties(final String productId, final String deviceId) {
        DeviceApiRepository.getInstance().getDeviceProperties(productId, deviceId).subscribe(new DefaultApiObserver<ResponseDeviceGetProperites>() {
            @Override
            public void onSuccess(ResponseDeviceGetProperites responseDeviceGetProperites) {
                if (isViewValid()) {
                    getView().getDeviceExternalProperties(new Result<Map<String, Object>>(responseDeviceGetProperites));
                }
            }

            @Override
            public void onFail(@NonNull Error error, Throwable tr) {
                if (isViewValid()) {
                    getView().getDeviceExternalProperties(new Result<Map<String, Object>>(error.code, error.msg));
                }
            }
        });

    }

    /**
     * propertyValue is sent to the API as given; this method does no parsing or checks of its own.
     */
    @Override
    public void setDeviceExternalProperties(final String productId, final String deviceId, @NonNull String propertyValue) {
        DeviceApiRepository.getInstance().postDeviceSetProperties(productId, deviceId, propertyValue).subscribe(new DefaultApiObserver<String>() {
            @Override
            public void onSuccess(String s) {
                if (isViewValid()) {
                    getView().setDeviceExternalPropertiesResult();
                }
            }

            @Override
            public void onFail(@NonNull Error error, Throwable tr) {
                if (isViewValid()) {
                    getView().onFailed(error.code, error.msg);
                }
            }
        });

    }

    /**
     * Outside install mode, the device is added to the new room through the home API, and the room
     * cache then moves it. In install mode the device point that holds the device is looked up,
     * and its id is used, or deviceId itself when there is no point. An all-numeric id is refused
     * with code 0 and no request is made; otherwise the house API moves the point and the
     * installer room cache follows. Example: deviceId "123" with no point gives id "123", which is
     * all digits, so the result is an error.
     */
    @NonNull
    private Observable<String> updateDeviceBelongRoom(@NonNull final String deviceId, @NonNull final String newRoomId, @NonNull final String homeId) {
        boolean installMode = SmartHomeCommonUtil.isHomeModeInstall();
        if (installMode) {
            SHBaseDevice devicePoint = SmartHomeCommonUtil.getDevicePointByInstallDeviceId(deviceId);
            // The house id is read from the DataSource cache by key and cast to String.
            String houseId = (String) DataSource.getInstance().getCache("DATA_KEY_HOUSE_ID");
            String devicePointId = devicePoint != null ? devicePoint.getDeviceId() : deviceId;
            if (InputVerifyUtil.matchesAllNumeric(devicePointId)) {
                return Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        emitter.onError(new Error(CommonUtil.getString(R.string.operation_not_supported_cause_error_data), 0));//尚未支持的操作
                    }
                });
            } else {
                final String s = devicePointId;
                RequestHouseModifyDevicePointInstallRoom request = new RequestHouseModifyDevicePointInstallRoom(true);
                request.roomId = newRoomId;
                return EstateApiRepository.getInstance().putHouseModifyDevicePointInstallRoom(houseId, devicePointId, request)
                        .doOnNext(new Consumer<String>() {
                            @Override
                            public void accept(String s2) throws Exception {
                                // The installer room cache is updated only after the house API
                                // succeeds, keyed by the device point id rather than the device
                                // id.
                                RoomCacheManager.getInstance().getInstallerRoomCacheHelper().updateDeviceId2NewRoom(s, newRoomId);
                            }
                        });
            }
        } else {

            return HomeApiRepository.getInstance().postHomeRoomAddSingleDevice(homeId, newRoomId, deviceId).doOnNext(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    // The room cache moves the device only after the home API reports success.
                    RoomCacheManager.getInstance().getRoomCacheHelper().updateDeviceId2NewRoom(deviceId, newRoomId);
                }
            });
        }
    }

    /**
     * Builds a request with a single device point. The point id comes from the installer point
     * cache and is null when the point is not cached. The room comes from the installer room cache
     * and is dropped when operation is 2. deviceId must parse as an integer. The homeId argument
     * is passed as the first argument of the house API call.
     */
    @NonNull
    private Observable<String> createInstallDeviceObservable(int operation, @NonNull String homeId, @Nullable String devicePointId, @NonNull String deviceId) {
        SHBaseDevice dp = DeviceCacheManager.getInstance().getInstallerDevicePointCacheHelper().getSourceDataByKey(devicePointId);
        // A null point id is looked up as the empty string, which gives a null room when no room
        // matches.
        SHRoom installRoom = RoomCacheManager.getInstance().getInstallerRoomCacheHelper().getRoomByDeviceId(devicePointId != null ? devicePointId : "", false);
        String roomId = installRoom != null ? installRoom.getId() : null;

        HouseDevicePoint devicePoint = new HouseDevicePoint();
        devicePoint.id = dp != null ? dp.getDeviceId() : null;
        devicePoint.roomId = operation != 2 ? roomId : null;
        devicePoint.deviceId = Integer.valueOf(deviceId);
        RequestHouseModifyDevicePointInstallDevice request = new RequestHouseModifyDevicePointInstallDevice(operation, Arrays.asList(devicePoint));
        return EstateApiRepository.getInstance().putHouseModifyDevicePointInstallDevice(homeId, request);
    }

    /**
     * Narrows a local scan result list. First, devices already in the home's extra device list are
     * removed from the caller's own list. Then any device whose deviceName matches a previously
     * discovered one with a different productKey is skipped. Example: if {N, K1} was discovered
     * earlier, a new {N, K2} is dropped and a new {N, K1} is kept. What remains goes to
     * filterUnenrolledOrUnboundAliDevice; if nothing remains, the view is not called. devices must
     * not be null, because it is iterated before the empty check.
     */
    @Override
    public void addDevices(List<LocalDevice> devices) {//设备扫描结果
        filterAliDeviceNotInHome(devices);//精简阿里设备
        boolean empty = CommonUtil.isCollectionEmpty(devices);
        if (!empty) {
            List<LocalDevice> availableDevice = new ArrayList<>(devices.size());
            for (LocalDevice item : devices) {//精简发现中的设备
                boolean shouldFilter = false;
                for (LocalDevice discoverItem : mDiscoveredDevices) {
                    if (TextUtils.equals(item.deviceName, discoverItem.deviceName)) {
                        if (!TextUtils.equals(item.productKey, discoverItem.productKey)) {
                            shouldFilter = true;
                            break;
                        }
                    }
                }
                if (shouldFilter) {
                    continue;
                }
                availableDevice.add(item);
            }
            if (!availableDevice.isEmpty()) {
                filterUnenrolledOrUnboundAliDevice(availableDevice);
            }
        }
    }

    /**
     * Calls the scene_update service on the ALI panel device with empty args. The result is only
     * logged, so callers get no success or failure signal.
     */
    public void notifyAliDeviceSceneUpdate(@NonNull final String iotId) {
        //{"identifier":"scene_update","iotId":"<iotId>","args":{}}
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        params.put("identifier", "scene_update");
        params.put("args", new HashMap<String, Object>());
        String paramStr = JSONHelper.toJson(params);
        PanelDevice panelDevice = new PanelDevice(iotId);
        panelDevice.invokeService(paramStr, new IPanelCallback() {
            @Override
            public void onComplete(boolean success, Object value) {
                LogUtil.d(TAG, "notifyAliDeviceSceneUpdate dev=" + iotId + ",result=" + success + ",value=" + value);
            }
        });
    }

    /**
     * Removes in place every local device whose deviceName and productKey both equal those of an
     * extra device in the home cache. Example: extra {N, K} removes a local {N, K} but keeps {N,
     * K2}. Because the caller's list is changed, addDevices sees the shorter list.
     */
    private void filterAliDeviceNotInHome(@NonNull List<LocalDevice> devices) {
        List<SHExtDevice> extraDevices = HomeCacheManager.getInstance().getHomeCacheHelper().getExtraDeviceList();
        Iterator<LocalDevice> itLocal = devices.iterator();
        while (itLocal.hasNext()) {
            LocalDevice itemLocal = itLocal.next();
            boolean foundInHome = false;
            for (SHExtDevice itemExt : extraDevices) {
                if (TextUtils.equals(itemLocal.deviceName, itemExt.getExtDeviceName())) {
                    if (TextUtils.equals(itemLocal.productKey, itemExt.getExtProductId())) {
                        foundInHome = true;
                        itLocal.remove();
                        break;
                    }
                }
            }
            if (foundInHome) {
                continue;
            }
        }
    }

    /**
     * Copies the passed devices and, when the copy is not empty, hands the original list to
     * mergeBoundLocalDeviceInfo, which produces the view's filtered result.
     */
    private void filterUnenrolledOrUnboundAliDevice(@NonNull List<LocalDevice> unEnrollOrUnBoundDevices) {
        List<LocalDevice> localDevicesNeedBind = new ArrayList<>();
        List<LocalDevice> localDevicesNeedEnroll = new ArrayList<>();

        localDevicesNeedBind.addAll(unEnrollOrUnBoundDevices);

        if (!localDevicesNeedEnroll.isEmpty()) {
            filterLocalDeviceNeedEnroll(localDevicesNeedEnroll);
        }
        if (!localDevicesNeedBind.isEmpty()) {
            mergeBoundLocalDeviceInfo(unEnrollOrUnBoundDevices);
        }

    }


    /**
     * Passes the given list to the view's filterLocalDevice when a view is attached.
     */
    private void filterLocalDeviceNeedEnroll(List<LocalDevice> localDevices) {
        if (isViewValid()) {
            getView().filterLocalDevice(localDevices);
        }
    }

    private void filterLocalDeviceNeedBind(@NonNull final List<LocalDevice> localDevices) {
        List<Map<String, String>> deviceList = new ArrayList<>(localDevices.size());
        for (LocalDevice item : localDevices) {
            Map<String, String> params = new HashMap<>(2);
            params.put("productKey", item.productKey);
            params.put("deviceName", item.deviceName);
            deviceList.add(params);
        }

        IoTRequest request = ALiYunRequestHelper.getInstance().getIoTRequestBuilder("/awss/enrollee/product/filter", null)
                .setApiVersion("1.0.2")
                .addParam("iotDevices", deviceList)
                .build();

        ALiYunRequestHelper.getInstance().getIoTAPIClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                if (isViewValid()) {
                    mDiscoveredDevices.removeAll(localDevices);
                    getView().filterLocalDevice(null);
                }
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                if (200 == ioTResponse.getCode() && ioTResponse.getData() instanceof JSONArray) {
                    List<LocalDevice> availableDevices = new ArrayList<>();
                    List<LocalDevice> unboundLocalDevices = new ArrayList<>();
                    JSONArray array = (JSONArray) ioTResponse.getData();

                    if (array != null && array.length() > 0) {
                        String jsonStr = array.toString();
                        unboundLocalDevices.addAll(JSON.parseArray(jsonStr, LocalDevice.class));
                        for (LocalDevice curLocalDevice : localDevices) {
                            curLocalDevice.deviceStatus = "bound";
                            for (LocalDevice unboundDevice : unboundLocalDevices) {
                                if (TextUtils.equals(unboundDevice.productKey, curLocalDevice.productKey)
                                        && TextUtils.equals(unboundDevice.deviceName, curLocalDevice.deviceName)) {
                                    curLocalDevice.deviceStatus = "need_bind";
                                    curLocalDevice.productName = unboundDevice.productName;
                                    break;
                                }
                            }
                        }
                    }
                    availableDevices.addAll(localDevices);
                    ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isViewValid()) {
                                getView().filterLocalDevice(availableDevices);
                            }
                        }
                    });

                } else {
                    if (isViewValid()) {
                        getView().filterLocalDevice(null);
                    }
                }
            }
        });

    }

    /**
     * Resets the ALI device by iotId through the reset API. The home's ALI open id is named as
     * operator with type OPEN. Success reports a fixed message through the view's deleteDevice,
     * and failure passes the code and message to onFailed. It is called from the delete success
     * map after the local cleanup, so its outcome does not undo that cleanup.
     */
    private void unBindAliDevice(String iotId) {
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        Map<String, Object> operator = new HashMap<>();
        operator.put("hid", HomeCacheManager.getInstance().getHomeCacheHelper().getAliOpenId());
        operator.put("hidType", "OPEN");
        map.put("operator", operator);
        IoTRequestBuilder builder = ALiYunRequestHelper.getInstance()
                .getIoTRequestBuilder("/home/paas/device/reset", map).setApiVersion("1.0.1");
        ALiYunRequestHelper.getInstance().request(builder.build(), new ALiYunRequestHelper.AliYunCallback() {
            @Override
            public void onSuccess(IoTResponse response) {
                if (isViewValid()) {
                    getView().deleteDevice("解绑成功");
                }
                Log.d(TAG, "onSuccess: 阿里设备解绑成功 " + response.getData().toString());
            }

            @Override
            public void onFailure(int code, String msg) {
                if (isViewValid()) {
                    getView().onFailed(code, msg);
                }
                Log.d(TAG, "onFailure: 阿里设备解绑失败 " + msg);
            }
        });
    }

    /**
     * Sends the productKey and deviceName of every scanned device to the enrollee filter API and
     * emits the reply, parsed into LocalDevice, once. A non-200 code or data that is not a JSON
     * array becomes error -7001999; request failures keep the code and message from the callback.
     * The request is sent only when the observable is subscribed.
     */
    private Observable<List<LocalDevice>> getUnboundDeviceObservable(final List<LocalDevice> localDevices) {
        return Observable.create(new ObservableOnSubscribe<List<LocalDevice>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<LocalDevice>> emitter) throws Exception {
                List<Map<String, String>> deviceList = new ArrayList<>(localDevices.size());
                for (LocalDevice item : localDevices) {
                    Map<String, String> params = new HashMap<>(2);
                    params.put("productKey", item.productKey);
                    params.put("deviceName", item.deviceName);
                    deviceList.add(params);
                }

                IoTRequest request = ALiYunRequestHelper.getInstance().
                        getIoTRequestBuilder("/awss/enrollee/product/filter", null)
                        .setApiVersion("1.0.2")
                        .addParam("iotDevices", deviceList)
                        .build();
                LogUtil.d(TAG, "getUnboundDeviceObservable 请求阿里未绑定的设备列表");
                ALiYunRequestHelper.getInstance().request(request, new ALiYunRequestHelper.AliYunCallback() {
                    @Override
                    public void onSuccess(IoTResponse response) {
                        if (response.getCode() == 200 && response.getData() instanceof JSONArray) {
                            List<LocalDevice> unboundDevices = JSON.parseArray(response.getData().toString(), LocalDevice.class);
                            emitter.onNext(unboundDevices);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Error("获取未绑定设备列表失败", -7001999));
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        emitter.onError(new Error(msg, code));
                    }
                });
            }
        });
    }

    /**
     * Fetches the account's bindings, first page only with page size 100, and emits the list
     * parsed from the data field of the reply object. Bindings beyond the first 100 are not seen.
     * A non-200 code or data that is not a JSON object becomes error -7001994.
     */
    private Observable<List<LocalDevice>> getBoundDeviceObservable() {
        return Observable.create(new ObservableOnSubscribe<List<LocalDevice>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<LocalDevice>> emitter) throws Exception {
                Map<String, Object> map = new HashMap<>();
                map.put("pageNo", 1);
                map.put("pageSize", 100);
                IoTRequestBuilder builder = ALiYunRequestHelper.getInstance()
                        .getIoTRequestBuilder("/uc/listBindingByAccount", map)
                        .setApiVersion("1.0.8");
                LogUtil.d(TAG, "getBoundDeviceObservable 请求阿里用户已绑定的设备列表");
                ALiYunRequestHelper.getInstance().request(builder.build(), new ALiYunRequestHelper.AliYunCallback() {
                    @Override
                    public void onSuccess(IoTResponse response) {
                        if (response.getCode() == 200 && response.getData() instanceof JSONObject) {
                            List<LocalDevice> localDevices = JSON.parseArray(((JSONObject) response.getData()).opt("data").toString(), LocalDevice.class);
                            emitter.onNext(localDevices);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Error("获取已绑定的设备列表失败", -7001994));
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        emitter.onError(new Error(msg, code));
                    }
                });
            }
        });
    }


    private void testQueryDeviceBoundUser(final LocalDevice device) {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceName", device.deviceName);
        map.put("productKey", device.productKey);
        IoTRequestBuilder builder = ALiYunRequestHelper.getInstance().getIoTRequestBuilder("/home/paas/device/info/get", map).setApiVersion("1.0.0");
        ALiYunRequestHelper.getInstance().request(builder.build(), new ALiYunRequestHelper.AliYunCallback() {
            @Override
            public void onSuccess(IoTResponse response) {
                try {
                    final String iotId = ((JSONObject) response.getData()).getString("iotId");

                    Map<String, Object> map = new HashMap<>();
                    map.put("iotId", iotId);
                    Map<String, Object> operator = new HashMap<>();
                    operator.put("hid", HomeCacheManager.getInstance().getHomeCacheHelper().getAliOpenId());
                    operator.put("hidType", "OPEN");
                    map.put("operator", operator);
                    IoTRequestBuilder builder = ALiYunRequestHelper.getInstance()
                            .getIoTRequestBuilder("/home/paas/device/user/list", map).setApiVersion("1.0.1");
                    ALiYunRequestHelper.getInstance().request(builder.build(), new ALiYunRequestHelper.AliYunCallback() {
                        @Override
                        public void onSuccess(IoTResponse response) {
                            try {
                                JSONObject data = (JSONObject) response.getData();
                                JSONObject operator = data.getJSONObject("operator");
                                operator.getString("hid");
                                operator.getString("hidType");
                                LogUtil.d(TAG, "device = " + Restful.getInstance().getDefaultGson().toJson(device) + " -> " + "operator = " + operator);
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            LogUtil.e(TAG, "error code=" + code + ",msg=" + msg);
                        }
                    });
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtil.e(TAG, "error code=" + code + ",msg=" + msg);
            }
        });
    }


    /**
     * Splits the scanned devices into those the filter API returns and the rest. Returned devices
     * are the reply objects, given the scan token and status need_bind. The rest are checked
     * against the account's bindings: a match is replaced by the binding record with the scan
     * token and status bound, and a non-match keeps its own object and also gets status bound.
     * Example: scan [A, B, C], filter reply [A'], bindings [B'] give [A' need_bind, B' bound, C
     * bound]. Any failure sends null to the view.
     */
    private void mergeBoundLocalDeviceInfo(@NonNull final List<LocalDevice> scanDevices) {
        LogUtil.d(TAG, "mergeBoundLocalDeviceInfo check scan devices = " + Restful.getInstance().getDefaultGson().toJson(scanDevices));
        getUnboundDeviceObservable(scanDevices)
                .map(new Function<List<LocalDevice>, Pair<List<LocalDevice>, List<LocalDevice>>>() {
                    @Override
                    public Pair<List<LocalDevice>, List<LocalDevice>> apply(List<LocalDevice> localDevices) throws Exception {
                        // Here this list collects the scanned devices that are absent from the
                        // unbound reply. A device counts as present only when both deviceName and
                        // productKey match.
                        List<LocalDevice> boundDeviceList = new ArrayList<>(scanDevices.size());
                        for (LocalDevice scan : scanDevices) {
                            boolean found = false;
                            for (LocalDevice unbound : localDevices) {
                                if (TextUtils.equals(scan.deviceName, unbound.deviceName)) {
                                    if (TextUtils.equals(scan.productKey, unbound.productKey)) {
                                        found = true;
                                        unbound.token = scan.token;
                                        unbound.deviceStatus = "need_bind";
                                        break;
                                    }
                                }
                            }
                            if (found) {
                                continue;
                            }
                            boundDeviceList.add(scan);
                        }
                        LogUtil.d(TAG, "mergeBoundLocalDeviceInfo handle unbound devices = " + Restful.getInstance().getDefaultGson().toJson(localDevices));
                        return new Pair<>(boundDeviceList, localDevices);
                    }
                })
                .flatMap(new Function<Pair<List<LocalDevice>, List<LocalDevice>>, ObservableSource<List<LocalDevice>>>() {
                    @Override
                    public ObservableSource<List<LocalDevice>> apply(Pair<List<LocalDevice>, List<LocalDevice>> listListPair) throws Exception {
                        final List<LocalDevice> finalResult = listListPair.second;
                        // When every scanned device came back in the unbound reply, the binding
                        // list is not fetched and the unbound list is emitted as it is.
                        if (listListPair.first.size() > 0) {
                            final List<LocalDevice> sourceDevices = listListPair.first;
                            //处理本地已绑定的设备
                            return getBoundDeviceObservable().map(new Function<List<LocalDevice>, List<LocalDevice>>() {

                                @Override
                                public List<LocalDevice> apply(List<LocalDevice> localDevices) throws Exception {
                                    List<LocalDevice> boundDeviceList = new ArrayList<>(sourceDevices.size());
                                    Iterator<LocalDevice> it = sourceDevices.iterator();
                                    while (it.hasNext()) {
                                        LocalDevice source = it.next();
                                        for (LocalDevice bound : localDevices) {
                                            if (TextUtils.equals(source.deviceName, bound.deviceName)) {
                                                if (TextUtils.equals(source.productKey, bound.productKey)) {
                                                    bound.token = source.token;
                                                    bound.deviceStatus = "bound";
                                                    boundDeviceList.add(bound);
                                                    it.remove();

                                                    break;
                                                }
                                            }
                                        }
                                        // Runs for every remaining source device as well as for
                                        // those just matched, so each scanned device outside the
                                        // unbound reply ends with status bound.
                                        source.deviceStatus = "bound";
                                    }
                                    LogUtil.d(TAG, "mergeBoundLocalDeviceInfo handle bound devices = " + Restful.getInstance().getDefaultGson().toJson(boundDeviceList));
                                    // finalResult is the unbound reply list itself. Matched
                                    // bindings and then unmatched scan devices are appended to it
                                    // in place, which gives the final order.
                                    finalResult.addAll(boundDeviceList);
                                    finalResult.addAll(sourceDevices);
                                    return finalResult;
                                }
                            });
                        } else {
                            LogUtil.d(TAG, "mergeBoundLocalDeviceInfo no bound devices return unbound devices");
                            return Observable.create(new ObservableOnSubscribe<List<LocalDevice>>() {
                                @Override
                                public void subscribe(ObservableEmitter<List<LocalDevice>> emitter) throws Exception {
                                    emitter.onNext(finalResult);
                                    emitter.onComplete();
                                }
                            });
                        }
                    }
                }).compose(RxSchedulers.<List<LocalDevice>>applySchedulers())
                .subscribe(new DefaultApiObserver<List<LocalDevice>>() {
                    @Override
                    public void onSuccess(List<LocalDevice> result) {
                        if (isViewValid()) {
                            getView().filterLocalDevice(result);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable tr) {
                        // Any error in the filter request, the binding request or the merge
                        // reaches the view as a null list rather than as an error code.
                        if (isViewValid()) {
                            getView().filterLocalDevice(null);
                        }
                    }
                });
    }
}
