/*
 * Drives room editing: creating or modifying a room with its devices, deleting a room, moving a
 * room's devices into the home's default room, and loading room backgrounds. Each action calls
 * HomeApiRepository, and a DefaultApiObserver reports the result or the error code and message
 * back to the view. All methods share one RoomCacheHelper, which holds the room list and the
 * background list. createOrModifyRoomWithDevices ends by reloading the home detail and replacing
 * the cached room list, so after a save the cache matches the server.
 */
package cn.aldevia.smarthome_v2_android.ui.room.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.model.common.Error;
import cn.aldevia.api.model.homeapi.HomeRoomBackground;
import cn.aldevia.api.model.homeapi.response.ResponseHomeDetail;
import cn.aldevia.api.model.homeapi.response.ResponseHomeRoomCreate;
import cn.aldevia.api.model.homeapi.response.ResponseHomeRoomModify;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.cache.room.RoomCacheHelper;
import cn.aldevia.cache.room.RoomCacheManager;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.modules.home.HomeApiRepository;
import cn.aldevia.smarthome_v2_android.api.converter.RoomBackgroundConverter;
import cn.aldevia.smarthome_v2_android.api.converter.SHRoomConverter;
import cn.aldevia.smarthome_v2_android.entity.room.RoomBackground;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;
import cn.aldevia.smarthome_v2_android.ui.room.RoomContract;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RoomPresenter extends BasePresenter<RoomContract.View> implements RoomContract.Presenter {

    /**
     * Captured once when the presenter is built; every method reads and writes rooms and
     * backgrounds through this same helper.
     */
    private RoomCacheHelper mRoomCacheHelper = RoomCacheManager.getInstance().getRoomCacheHelper();

    public RoomPresenter(RoomContract.ViewImpl impl) {
        super(impl);
    }

    @Override
    public void addEditRoom(@NonNull final String homeId, final SHRoom room) {
        // TextUtils.isEmpty treats both a null and an empty id as a new room, which selects the
        // create branch; any other id selects the modify branch.
        boolean isModify = !TextUtils.isEmpty(room.getId());
        Observable<String> observable = createOrModifyRoomWithDevices(isModify, homeId, room);
        observable.subscribe(new DefaultApiObserver<String>() {
            @Override
            public void onSuccess(String result) {
                if (isViewValid()) {
                    // For a new room, the result is the id the server assigned.
                    getView().addEditRoom(result);
                }

            }

            @Override
            public void onFail(@NonNull Error error, Throwable throwable) {
                if (isViewValid()) {
                    getView().onFailed(error.code, error.msg);
                }
            }
        });
    }

    @Override
    public void setRoomBg(SHRoom room) {
        // Backgrounds come from the cache when it has any; only an empty cached list triggers a
        // network load through getRoomBg.
        List<RoomBackground> list = mRoomCacheHelper.getRoomBackgroundList();
        if (list.isEmpty()) {
            getRoomBg();
        } else {
            getView().getRoomBg(list);
        }

    }

    @Override
    public void getRoomBg() {
        HomeApiRepository.getInstance().getRoomBackgrounds().subscribe(new DefaultApiObserver<List<HomeRoomBackground>>() {

            @Override
            public void onSuccess(List<HomeRoomBackground> result) {
                if (isViewValid()) {
                    // Conversion and caching happen inside the view check, so a response arriving
                    // after the view detached is neither converted nor cached.
                    List<RoomBackground> list = EntityConverter.getConverter(RoomBackgroundConverter.class).convertList(result);
                    mRoomCacheHelper.setRoomBackgroundList(list);
                    getView().getRoomBg(list);

                }
            }

            @Override
            public void onFail(@NonNull Error error, Throwable throwable) {
                if (isViewValid()) {
                    getView().onFailed(error.code, error.msg);
                }
            }
        });
    }

    /**
     * 把房间设备 转移到默认房间
     */
    @Override
    public void transferDeviceToDefaultRoom(@NonNull final String homeId, final SHRoom room) {

        // The default room is looked up in a cloned cache list, and the first room whose isDefault
        // is true wins. A missing list or no match ends the method with error code 123 before any
        // request is sent.
        SHRoom defaultRoom = null;
        List<SHRoom> list = mRoomCacheHelper.getCloneListData();
        if (list != null) {
            for (SHRoom shRoom : list) {
                if (shRoom.isDefault()) {
                    defaultRoom = shRoom;
                    break;
                }
            }
        }
        //没有默认房间
        if (defaultRoom == null) {
            getView().onFailed(123, "没有默认房间");
            return;
        }

        final SHRoom finalDefaultRoom = defaultRoom;
        // Device ids are held as strings on SHRoom but sent as integers. Integer.valueOf parses
        // each one, so a non-numeric id throws here, before the request starts.
        List<Integer> deviceIds = new ArrayList<>();
        for (String deviceId : room.getDeviceIds()) {
            deviceIds.add(Integer.valueOf(deviceId));
        }
        // The moved devices are posted under the default room's id, not the source room's, with 1
        // as the third argument.
        HomeApiRepository.getInstance()
                .postHomeRoomModifyDevices(homeId, defaultRoom.getId(), 1, deviceIds)
                .subscribe(new DefaultApiObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        //转移设备，添加到默认房间中去
                        Collection<String> col = finalDefaultRoom.getDeviceIds();
                        col.addAll(room.getDeviceIds());
                        finalDefaultRoom.setDeviceIds(col);
                        mRoomCacheHelper.update(finalDefaultRoom);
                        if (isViewValid()) {
                            getView().transferDeviceToDefaultRoom();
                        }

                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        if (isViewValid()) {
                            getView().onFailed(error.code, error.msg);
                        }
                    }
                });

    }

    /**
     * 删除房间本体
     *
     * @param roomId
     */
    @Override
    public void removeRoom(@NonNull final String homeId, final String roomId) {
        HomeApiRepository.getInstance().deleteHomeRoomDelete(homeId, roomId)
                .subscribe(new DefaultApiObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (isViewValid()) {
                            // The cache entry is dropped only while the view is attached, just
                            // before the view is told which room id went away.
                            mRoomCacheHelper.removeByKey(roomId);
                            getView().removeRoom(roomId);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        if (isViewValid()) {
                            getView().onFailed(error.code, error.msg);
                        }
                    }
                });
    }

    /**
     * Chains the whole save into one Observable. It creates or modifies the room, then assigns
     * devices if there are any, then reloads the home detail and refreshes the cache, and finally
     * emits the room id. An error at any step ends the chain and reaches the subscriber's onFail.
     */
    @NonNull
    public Observable<String> createOrModifyRoomWithDevices(boolean isModify, @NonNull final String homeId, @NonNull final SHRoom room) {
        Observable<String> roomIdObservable;
        if (isModify) {
            roomIdObservable = HomeApiRepository.getInstance()
                    .putHomeRoomModify(homeId, room.getId(), room.getName(), room.getBackgroundUrl())
                    .flatMap(new Function<ResponseHomeRoomModify, ObservableSource<String>>() {
                        @Override
                        public ObservableSource<String> apply(ResponseHomeRoomModify responseHomeRoomModify) throws Exception {
                            // The id from the modify response is written back into room because
                            // the final map step returns room.getId().
                            room.setId(responseHomeRoomModify.id);
                            // With a null or empty device list, the room id is emitted directly
                            // and the device request is skipped.
                            if (room.getDeviceIds() == null || room.getDeviceIds().isEmpty()) {
                                return Observable.just(responseHomeRoomModify.id);
                            }
                            List<Integer> deviceIds = new ArrayList<>();
                            for (String deviceId : room.getDeviceIds()) {
                                deviceIds.add(Integer.valueOf(deviceId));
                            }
                            // Devices go to the modified room with 3 as the third argument,
                            // whereas the create branch passes 1.
                            return HomeApiRepository.getInstance()
                                    .postHomeRoomModifyDevices(homeId, responseHomeRoomModify.id, 3, deviceIds);
                        }
                    });

        } else {
            roomIdObservable = HomeApiRepository.getInstance()
                    .postHomeRoomCreate(homeId, room.getName(), room.getBackgroundUrl())
                    .flatMap(new Function<ResponseHomeRoomCreate, ObservableSource<String>>() {
                        @Override
                        public ObservableSource<String> apply(ResponseHomeRoomCreate responseHomeRoomCreate) throws Exception {
                            // Storing the server-assigned id on room lets the final map return it,
                            // since the room arrived without one.
                            room.setId(responseHomeRoomCreate.id);
                            // An empty device list emits the new id at once and skips the device
                            // request.
                            if (room.getDeviceIds().isEmpty()) {
                                return Observable.just(responseHomeRoomCreate.id);
                            }
                            List<Integer> deviceIds = new ArrayList<>();
                            for (String deviceId : room.getDeviceIds()) {
                                deviceIds.add(Integer.valueOf(deviceId));
                            }
                            return HomeApiRepository.getInstance()
                                    .postHomeRoomModifyDevices(homeId, responseHomeRoomCreate.id, 1, deviceIds);
                        }
                    });
        }
        //添加房间
        return roomIdObservable
                //获取最新的房间列表
                .flatMap(new Function<String, ObservableSource<ResponseHomeDetail>>() {
                    @Override
                    public ObservableSource<ResponseHomeDetail> apply(String s) throws Exception {
                        // The emitted string is ignored; whichever branch ran, the home detail is
                        // fetched again so the cache gets the server's current room list.
                        return HomeApiRepository.getInstance().getHomeDetail(homeId);
                    }
                })
                //转换房间集合并缓存
                .map(new Function<ResponseHomeDetail, String>() {
                    @Override
                    public String apply(ResponseHomeDetail responseHomeDetail) throws Exception {
                        List<SHRoom> roomList = EntityConverter.getConverter(SHRoomConverter.class).convertList(responseHomeDetail.rooms);
                        RoomCacheManager.getInstance().getRoomCacheHelper().replace(roomList);
                        // The id is read from room, set in the earlier flatMap, so a save with
                        // devices still yields the room id even though the device call's own
                        // string is discarded.
                        return room.getId();
                    }
                });

    }
}
