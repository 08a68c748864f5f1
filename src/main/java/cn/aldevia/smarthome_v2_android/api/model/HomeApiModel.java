/*
 * Creates or modifies a room on the server, then refreshes the local room cache and reports the
 * room id to the caller. Each public method builds one RxJava chain. The first request saves the
 * room's name and background. If the room has device ids, a second request posts them. The home
 * detail is then fetched, its rooms are converted to SHRoom and replace the whole room cache. The
 * passed SHRoom is changed in place: its id is overwritten with the id the server returns. A
 * single shared instance is reached through getInstance.
 */
package cn.aldevia.smarthome_v2_android.api.model;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.model.homeapi.response.ResponseHomeDetail;
import cn.aldevia.api.model.homeapi.response.ResponseHomeRoomCreate;
import cn.aldevia.api.model.homeapi.response.ResponseHomeRoomModify;
import cn.aldevia.cache.room.RoomCacheManager;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.modules.home.HomeApiRepository;
import cn.aldevia.smarthome_v2_android.api.converter.SHRoomConverter;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class HomeApiModel {

    private HomeApiModel() {
    }

    /**
     * The Holder class is initialised on the first call here, so the JVM's class-initialisation
     * guarantee creates exactly one instance, lazily and without locking.
     */
    public static HomeApiModel getInstance() {
        return HomeApiModel.Holder.sInstance;
    }

    private static class Holder {
        private static final HomeApiModel sInstance = new HomeApiModel();
    }

    public void createRoomWithDevices(@NonNull final String homeId, @NonNull final SHRoom room, @NonNull final DefaultApiObserver<String> observer) {

        HomeApiRepository.getInstance().postHomeRoomCreate(homeId, room.getName(), room.getBackgroundUrl()).
                flatMap(new Function<ResponseHomeRoomCreate, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(ResponseHomeRoomCreate responseHomeRoomCreate) throws Exception {
                        // The id is stored on the caller's room here because the later map step
                        // and onSuccess read it back from room, not from the stream value.
                        room.setId(responseHomeRoomCreate.id);
                        // With no devices the second request is skipped and the new id is emitted
                        // directly, so the chain still reaches the home-detail refresh.
                        if (room.getDeviceIds().isEmpty()) {
                            return Observable.just(responseHomeRoomCreate.id);
                        } else {
                            // SHRoom keeps device ids as strings but the request takes integers; a
                            // non-numeric id makes Integer.valueOf throw, which ends the chain
                            // with an error before any device request is sent.
                            List<Integer> deviceIdList = new ArrayList<>();
                            for (String id : room.getDeviceIds()) {
                                deviceIdList.add(Integer.valueOf(id));
                            }
                            // The operation value 1 is passed as is; modifyRoomWithDevices passes
                            // 3 to the same call.
                            return HomeApiRepository.getInstance().postHomeRoomModifyDevices(homeId, responseHomeRoomCreate.id,
                                    /** 操作 */1, deviceIdList);
                        }
                    }
                }).flatMap(new Function<String, ObservableSource<ResponseHomeDetail>>() {
            @Override
            public ObservableSource<ResponseHomeDetail> apply(String s) throws Exception {
                // The emitted id is ignored; whichever branch ran, the full home detail is fetched
                // so the cache matches the server.
                return HomeApiRepository.getInstance().getHomeDetail(homeId);
            }
        }).map(new Function<ResponseHomeDetail, String>() {
            @Override
            public String apply(ResponseHomeDetail responseHomeDetail) throws Exception {
                List<SHRoom> rooms = cn.aldevia.api.base.EntityConverter.getConverter(SHRoomConverter.class).convertList(responseHomeDetail.rooms);
                // The cache is replaced wholesale with the server's room list, so the new room and
                // any moved devices appear together.
                RoomCacheManager.getInstance().getRoomCacheHelper().replace(rooms);
                return room.getId();
            }
        }).subscribe(new DefaultApiObserver<String>() {
            @Override
            public void onSuccess(String result) {
                // Reports the id stored at the first step; failures from any request in the chain
                // reach the caller's onFail unchanged.
                observer.onSuccess(room.getId());
            }

            @Override
            public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                observer.onFail(error, throwable);
            }
        })
        ;
    }


    /**
     * Runs the same chain as createRoomWithDevices, except that the first request updates an
     * existing room by room.getId(), a null device list counts as empty, and the device request
     * uses operation value 3.
     */
    public void modifyRoomWithDevices(@NonNull final String homeId, @NonNull final SHRoom room, @NonNull final DefaultApiObserver<String> observer) {
        HomeApiRepository.getInstance().putHomeRoomModify(homeId, room.getId(), room.getName(), room.getBackgroundUrl()).flatMap(new Function<ResponseHomeRoomModify, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(ResponseHomeRoomModify responseHomeRoomModify) throws Exception {
                // The room id is replaced with the id echoed in the modify response, and later
                // steps read it from room.
                room.setId(responseHomeRoomModify.id);
                if (room.getDeviceIds() == null || room.getDeviceIds().isEmpty()) {
                    return Observable.just(responseHomeRoomModify.id);
                } else {
                    List<Integer> deviceIdList = new ArrayList<>();
                    for (String id : room.getDeviceIds()) {
                        deviceIdList.add(Integer.valueOf(id));
                    }
                    return HomeApiRepository.getInstance().postHomeRoomModifyDevices(homeId, responseHomeRoomModify.id,
                            /** 操作 */3, deviceIdList);
                }
            }
        }).flatMap(new Function<String, ObservableSource<ResponseHomeDetail>>() {
            @Override
            public ObservableSource<ResponseHomeDetail> apply(String s) throws Exception {
                return HomeApiRepository.getInstance().getHomeDetail(homeId);
            }
        }).map(new Function<ResponseHomeDetail, String>() {
            @Override
            public String apply(ResponseHomeDetail responseHomeDetail) throws Exception {
                // As in create, the whole room cache is replaced from the refreshed home detail
                // before the id is returned.
                List<SHRoom> rooms = cn.aldevia.api.base.EntityConverter.getConverter(SHRoomConverter.class).convertList(responseHomeDetail.rooms);
                RoomCacheManager.getInstance().getRoomCacheHelper().replace(rooms);
                return room.getId();
            }
        }).subscribe(new DefaultApiObserver<String>() {
            @Override
            public void onSuccess(String result) {
                observer.onSuccess(room.getId());
            }

            @Override
            public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                observer.onFail(error, throwable);
            }
        });
    }
}
