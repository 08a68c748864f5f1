/*
 * Loads, installs and uninstalls device points for an installer's house. Loading runs in two
 * stages. The wrapped DeviceListPresenter first loads the company's home device list. Its success
 * callback in DeviceListViewImpl then fetches the house detail for the houseId saved by
 * getDevicePoints, converts its rooms and points into SHRoom and SHBaseDevice models, replaces the
 * installer room and point caches, and reports the points to the view. Install and uninstall share
 * one request builder that reads the point from that cache, so they rely on getDevicePoints having
 * filled it. On success they also patch the cached point's installed device id.
 */
package cn.aldevia.smarthome_v2_android.ui.assistant.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.model.common.Error;
import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.contract.Result;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.cache.room.RoomCacheManager;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.houseapi.House;
import cn.aldevia.estate.api.models.houseapi.HouseDevicePoint;
import cn.aldevia.estate.api.models.houseapi.HouseRoom;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseModifyDevicePointInstallDevice;
import cn.aldevia.estate.api.models.houseapi.response.ResponseGetHouseDetail;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;
import cn.aldevia.smarthome_v2_android.ui.assistant.contact.AssistantDevicePointInstallContact;
import cn.aldevia.smarthome_v2_android.ui.device.contract.DeviceListContract;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.DeviceListPresenter;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**安装师--点列表
 */

public class AssistantDevicePointInstallPresenterImpl extends BasePresenter<AssistantDevicePointInstallContact.View>
        implements AssistantDevicePointInstallContact.Presenter {
    /**
     * Wrapped presenter whose view is DeviceListViewImpl, so its device-list callback is what
     * starts the house-detail fetch.
     */
    DeviceListPresenter deviceListPresenter;
    /**
     * Null until getDevicePoints runs, and read later inside DeviceListViewImpl.getDeviceList when
     * the chained house-detail request is built.
     */
    String houseId = null;

    public AssistantDevicePointInstallPresenterImpl(AssistantDevicePointInstallContact.View view) {
        super(view);
        // DeviceListViewImpl is an inner class, so it shares houseId and this presenter's view;
        // loading and tip calls go to the given view through BaseViewImpl.
        deviceListPresenter = new DeviceListPresenter(new DeviceListViewImpl(view));
    }

    @Override
    public void getDevicePoints(@NonNull String houseId, @NonNull String companyId) {
        // Stored before the list load starts, because the house-detail request made from the list
        // callback reads it.
        this.houseId = houseId;
        deviceListPresenter.getHomeDeviceList(companyId);
    }

    @Override
    public void installDevice2DevicePoint(@NonNull final String companyId, @Nullable final String devicePointId, @NonNull final String deviceId) {
        // 1: 安装
        subscribeInstallDevice(1, companyId, devicePointId, deviceId);
    }

    @Override
    public void uninstallDeviceFromDevicePoint(@NonNull String companyId, @Nullable String devicePointId, @NonNull String deviceId) {
        // 2: 卸载
        subscribeInstallDevice(2, companyId, devicePointId, deviceId);
    }

    /**
     * Action 1 installs and reports to installDevice2DevicePointResult; action 2 uninstalls and
     * reports to uninstallDeviceFromDevicePointResult.
     */
    private void subscribeInstallDevice(final int action, @NonNull String companyId, @Nullable final String devicePointId, @NonNull final String deviceId) {
        Observable<String> observable = createInstallDeviceObservable(action,
                companyId, devicePointId, deviceId);
        // Both outcomes are dropped when the view is no longer valid, and in that case the cache
        // is not patched either.
        observable.subscribe(new DefaultApiObserver<String>() {
            @Override
            public void onSuccess(String data) {
                if (isViewValid()) {
                    // 更新缓存中的点列表设备ID
                    SHBaseDevice device =
                            DeviceCacheManager.getInstance().getInstallerDevicePointCacheHelper().getSourceDataByKey(devicePointId);
                    // A point missing from the cache, for example before getDevicePoints has
                    // filled it, gets no cache update, but success is still reported.
                    if (device != null) {
                        // Install writes the new device id into the cached point, and uninstall
                        // clears it to null. This matches how the point list marks an empty point,
                        // where a deviceId of 0 becomes null.
                        device.setInstallDeviceId(action == 1 ? deviceId : null);
                        // Writing the changed entry back means later lookups by this point id see
                        // the new install state.
                        DeviceCacheManager.getInstance().getInstallerDevicePointCacheHelper().put(device);
                    }

                    installDeviceResult(action, new Result<>(true));
                }
            }

            @Override
            public void onFail(@NonNull Error error, Throwable throwable) {
                if (isViewValid()) {
                    installDeviceResult(action, new Result<Boolean>(error));
                }
            }
        });
    }

    /**
     * Any action other than 1 is reported as an uninstall result.
     */
    private void installDeviceResult(int action, Result<Boolean> result) {
        if (action == 1) {
            getView().installDevice2DevicePointResult(result);
        } else {
            getView().uninstallDeviceFromDevicePointResult(result);
        }
    }

    /** 对设备点列表进行安装/卸载*/
    @NonNull
    private Observable<String> createInstallDeviceObservable(int action,
                                                             @NonNull String companyId,
                                                             @Nullable String devicePointId,
                                                             @NonNull String deviceId) {
        // 根据设备点id从缓存中查找设备点信息
        SHBaseDevice dp = DeviceCacheManager.getInstance().getInstallerDevicePointCacheHelper()
                .getSourceDataByKey(devicePointId);
        HouseDevicePoint devicePoint = new HouseDevicePoint();
        // Cache entries store the point id as their device id (see getDeviceList), so this yields
        // the point id. If there is no cache entry, both the point id and the room id are sent as
        // null.
        devicePoint.devicePointId = dp != null ? dp.getDeviceId() : null;
        devicePoint.roomId = dp != null ? dp.getInstallRoomId() : null;
        // deviceId must be decimal integer text, otherwise Integer.valueOf throws
        // NumberFormatException here. That happens before any request is made and reaches the
        // caller of install or uninstall.
        devicePoint.deviceId = Integer.valueOf(deviceId);
        // The request carries exactly one point, and the action code 1 or 2 is passed through
        // unchanged.
        RequestHouseModifyDevicePointInstallDevice request = new RequestHouseModifyDevicePointInstallDevice(
                action, Arrays.asList(devicePoint)
        );
        return EstateApiRepository.getInstance().putHouseModifyDevicePointInstallDevice(companyId,
                request);
    }

    /** 作为DeviceListContract.View使用，接收设备列表后再获取房间列表和点列表 */
    class DeviceListViewImpl extends DeviceListContract.ViewImpl {
        /**
         * Forwards loading and tip-message calls to the view given to the outer presenter.
         */
        BaseContract.BaseViewImpl delegate = null;

        DeviceListViewImpl(BaseContract.BaseView view) {
            delegate = new BaseContract.BaseViewImpl(view);
        }

        @Override
        public void onFailed(int code, String msg) {
            // A device-list failure ends the flow. The house detail is not fetched, and the view
            // receives the code and message as the points result.
            if(isViewValid()) {
                getView().getDevicePointsResult(new Result<List<SHBaseDevice>>(code, msg));
            }
        }

        /**
         * Runs once the device list has loaded. The conversion and cache replacement happen inside
         * map, so they are finished before onSuccess reports the list to the view.
         */
        @Override
        public void getDeviceList(@Nullable List<SHBaseDevice> data) {
            // 获取房间列表和点列表
            EstateApiRepository.getInstance().getHouseDetail(houseId)
                    .map(new Function<ResponseGetHouseDetail, List<SHBaseDevice>>() {
                        @Override
                        public List<SHBaseDevice> apply(
                                ResponseGetHouseDetail responseGetHouseDetail
                        ) throws Exception {
                            // Stays an immutable empty list when the response has no point list,
                            // so both the point cache and the view receive an empty list.
                            List<SHBaseDevice> devices = Collections.emptyList();
                            // 转换成内部模型数据,用于缓存到本地
                            // 房间列表
                            List<SHRoom> rooms = new ArrayList<>();
                            // Keyed by the API room id. The default room is added under the null
                            // key, and HashMap accepts a null key, so points without a room
                            // resolve to it.
                            Map<String, SHRoom> roomMap = new HashMap<>();
                            if (responseGetHouseDetail.data.rooms != null) {
                                for(HouseRoom apiRoom : responseGetHouseDetail.data.rooms) {
                                    SHRoom room = new SHRoom();
                                    room.setId(apiRoom.id);
                                    room.setName(apiRoom.name);
                                    // id keeps the API room's id while installRoomId takes its
                                    // roomId; points are matched against the map keyed by id.
                                    room.setInstallRoomId(apiRoom.roomId);
                                    rooms.add(room);
                                    roomMap.put(apiRoom.id, room);
                                }
                            }
                            // The default room from the regular room cache is copied into a new
                            // SHRoom. The copy has a null id, the same name, and the default
                            // room's id as its install room id, and it is appended after the API
                            // rooms.
                            SHRoom defaultRoom = RoomCacheManager.getInstance().getRoomCacheHelper().getDefaultRoom();
                            if (defaultRoom != null) {
                                SHRoom room = new SHRoom();
                                room.setId(null);
                                room.setName(defaultRoom.getName());
                                room.setInstallRoomId(defaultRoom.getId());
                                // If there is no default room, nothing sits under the null key,
                                // and points without a room are listed under no room.
                                roomMap.put(null, room);
                                rooms.add(room);
                            }

                            // 点列表
                            if (responseGetHouseDetail.data.devicePoints != null) {
                                devices = new ArrayList<>();
                                for (HouseDevicePoint point : responseGetHouseDetail.data.devicePoints) {
                                    // Points with an empty id are skipped entirely: they are
                                    // neither cached nor added to any room's id list.
                                    if (TextUtils.isEmpty(point.id)) {
                                        continue;
                                    }
                                    // An empty roomId is normalised to null so that it matches the
                                    // default room's null key. For example, a roomId of "" gives
                                    // null, which resolves to the default room.
                                    String installRoomId = TextUtils.isEmpty(point.roomId) ? null : point.roomId;
                                    SHBaseDevice device = new SHBaseDevice();
                                    device.setDeviceId(point.id);
                                    device.setProductId(point.productId);
                                    device.setDeviceName(point.name);
                                    // deviceId 0 means nothing is installed, so 0 becomes null
                                    // while 42 becomes "42".
                                    device.setInstallDeviceId(
                                            point.deviceId == 0 ? null : String.valueOf(point.deviceId)
                                    );
                                    device.setInstallRoomId(installRoomId);
                                    device.setAuthority("RW");
                                    devices.add(device);

                                    // A roomId that matches none of the API rooms finds no entry,
                                    // so that point is listed in no room.
                                    SHRoom room = roomMap.get(installRoomId);
                                    if (room != null) {
                                        room.getDeviceIds().add(point.id);
                                    }
                                }

                            }

                            // 替换缓存
                            DeviceCacheManager.getInstance().getInstallerDevicePointCacheHelper().replace(devices);
                            RoomCacheManager.getInstance().getInstallerRoomCacheHelper().replace(rooms);
                            return devices;
                        }
                    })
                    .subscribe(new DefaultApiObserver<List<SHBaseDevice>>() {
                        @Override
                        public void onSuccess(List<SHBaseDevice> shBaseDevices) {
                            if (isViewValid()) {
                                // The list passed on is the same one just written to the point
                                // cache.
                                getView().getDevicePointsResult(new Result<>(shBaseDevices));
                            }
                        }

                        @Override
                        public void onFail(@NonNull Error error, Throwable throwable) {
                            if (isViewValid()) {
                                getView().getDevicePointsResult(new Result<List<SHBaseDevice>>(error));
                            }
                        }
                    });
        }

        @Override
        public void showLoading() {
            delegate.showLoading();
        }

        @Override
        public void hideLoading() {
            delegate.hideLoading();
        }

        @Override
        public void showTipMsg(String msg) {
            delegate.showTipMsg(msg);
        }
    }
}
