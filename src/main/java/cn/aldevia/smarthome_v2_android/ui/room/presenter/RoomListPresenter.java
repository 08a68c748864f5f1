/*
 * Fetches a home's details, converts its rooms into SHRoom objects, and hands the list both to the
 * shared room cache and to the attached view. The API call, the map step and the observer run as
 * one chain. The view is touched only after isViewValid confirms it is still attached.
 */
package cn.aldevia.smarthome_v2_android.ui.room.presenter;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.model.common.Error;
import cn.aldevia.api.model.homeapi.response.ResponseHomeDetail;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.cache.room.RoomCacheManager;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.modules.home.HomeApiRepository;
import cn.aldevia.smarthome_v2_android.api.converter.SHRoomConverter;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;
import cn.aldevia.smarthome_v2_android.ui.room.RoomListContract;

import io.reactivex.functions.Function;

import java.util.List;

public class RoomListPresenter extends BasePresenter<RoomListContract.View> implements RoomListContract.Presenter {
    private static final String TAG = RoomListPresenter.class.getSimpleName();

    @Override
    public void getRoomList(final String homeId) {
        HomeApiRepository.getInstance().getHomeDetail(homeId)
                .map(new Function<ResponseHomeDetail, List<SHRoom>>() {
                    @Override
                    public List<SHRoom> apply(ResponseHomeDetail responseHomeDetail) throws Exception {
                        // Only the rooms field of the response is kept; the rest of the home
                        // detail is dropped at this step.
                        return EntityConverter.getConverter(SHRoomConverter.class).convertList(responseHomeDetail.rooms);
                    }
                })
                .subscribe(new DefaultApiObserver<List<SHRoom>>() {
                    @Override
                    public void onSuccess(List<SHRoom> result) {
                        // The cache is replaced before the view check, so a fresh list is stored
                        // even when the screen has already gone away.
                        RoomCacheManager.getInstance().getRoomCacheHelper().replace(result);
                        if (isViewValid()) {
                            getView().getRoomList(result);
                        }

                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        // A failure leaves the cached rooms in place and only flags that the
                        // refresh did not succeed.
                        RoomCacheManager.getInstance().getRoomCacheHelper().markRefreshDataFailed();
                        if (isViewValid()) {
                            getView().onFailed(error.code, error.msg);
                        }
                    }
                });
    }

}
