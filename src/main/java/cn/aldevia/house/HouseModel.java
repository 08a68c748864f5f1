/*
 * Fetches the user's houses from the estate API, converts each House record into a HouseBean and
 * reports the result through the callback cache inherited from BaseModel, keyed by a per-request
 * code. A request is only sent when putCallbackCache accepts the callback, and
 * returnCallbackSuccess or returnCallbackFail later completes it under the same code. The
 * type-filtered list request also sends the delivered house IDs to the server as a separate
 * request whose outcome is only logged. Clearing the cache also drops the current house and house
 * list saved by HouseBean.
 */
package cn.aldevia.house;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.model.BaseListResponse;
import cn.aldevia.api.model.BaseStatusResponse;
import cn.aldevia.api.model.common.Error;
import cn.aldevia.api.model.common.IQuery;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.model.BaseModel;
import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.houseapi.House;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetUserHouses;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetUserHousesByCoordinate;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseModifyHousePushAckState;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetUserHouses;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetUserHousesByCoordinate;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;
import cn.aldevia.house.converter.HouseBeanConverter;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 住宅相关
 */
public class HouseModel extends BaseModel {
    /**
     * These keys tie each request to its callback in the inherited cache. They are protected so
     * the subclass that overrides getCityHouseList completes its requests under the same code.
     */
    protected static final int REQUEST_OWNER_HOUSES = 21;
    protected static final int REQUEST_OWNER_CITY_HOUSES = 22;

    public static HouseModel getInstance() {
        return Holder.sInstance;
    }

    /**
     * Protected rather than private so BusinessHouseModel can extend this class; other code
     * reaches the shared instance through getInstance.
     */
    protected HouseModel() {
    }

    /**
     * 获取用户的房屋列表，并上报房屋推送确认状态
     *
     * @param callback 回调函数，回调了此次请求的具体结果
     */
    public void getHouseList(int houseType, @NonNull OnResponseCallback<List<HouseBean>> callback) {
        if (putCallbackCache(REQUEST_OWNER_HOUSES, callback)) {
            RequestHouseGetUserHouses request = new RequestHouseGetUserHouses();
            // Asks for at most 100 houses, passes the five name fields to withFilter, and keeps
            // only houses whose type equals houseType.
            request.withLimit(100);
            request.withFilter("project_name",
                    "area_name",
                    "building_name",
                    "unit_name",
                    "floor_name");
            request.withQuery(IQuery.Equal.class, "type", houseType);
            EstateApiRepository.getInstance().postHouseGetUserHouses(request)
                    .map(new Function<ResponseHouseGetUserHouses, List<HouseBean>>() {
                        @Override
                        public List<HouseBean> apply(ResponseHouseGetUserHouses response) throws Exception {
                            return toHouseBeans(response);
                        }
                    })
                    .map(new Function<List<HouseBean>, List<HouseBean>>() {
                        @Override
                        public List<HouseBean> apply(List<HouseBean> houseBeans) throws Exception {
                            // Collects the IDs of the converted houses and sends them in a PUT
                            // that has its own subscription. That request's success or failure is
                            // only logged and never changes the list returned below. An empty list
                            // still sends the request, with an empty ID list.
                            List<String> houseIds = new ArrayList<>();
                            for (HouseBean item : houseBeans) {
                                houseIds.add(item.getId());
                            }
                            EstateApiRepository.getInstance()
                                    .putHouseModifyHousePushAckState(new RequestHouseModifyHousePushAckState(houseIds))
                                    .subscribe(new DefaultApiObserver<String>() {
                                        @Override
                                        public void onSuccess(String data) {
                                            LogUtil.d("update house push ack state success");
                                        }

                                        @Override
                                        public void onFail(@NonNull Error error, Throwable throwable) {
                                            LogUtil.e("update house push ack state fail with error=" + error.toString());
                                        }
                                    });
                            return houseBeans;
                        }
                    })
                    .subscribe(new DefaultApiObserver<List<HouseBean>>() {
                        @Override
                        public void onSuccess(List<HouseBean> houseBeanList) {
                            returnCallbackSuccess(REQUEST_OWNER_HOUSES, houseBeanList);
                        }

                        @Override
                        public void onFail(@NonNull Error error, Throwable throwable) {
                            // Uses the getter pair getErrorCode and getErrorDescStr, while
                            // getCityHouseList passes the code and msg fields directly.
                            returnCallbackFail(REQUEST_OWNER_HOUSES, error.getErrorCode(), error.getErrorDescStr());
                        }
                    });
        }
    }

    /**
     * A missing response, data or list is treated as an empty result rather than a failure.
     * Collections.emptyList() is immutable.
     */
    @NonNull
    protected static List<HouseBean> toHouseBeans(@Nullable BaseStatusResponse<BaseListResponse<House>> response) {
        // Both list responses are passed in here, which the parameter type allows because each is
        // a BaseStatusResponse of a BaseListResponse of House. The converter is looked up by the
        // same class that registerConverter registers.
        if (response != null && response.data != null && response.data.list != null) {
            return EntityConverter.getConverter(HouseBeanConverter.class).convertList(response.data.list);
        }
        return Collections.emptyList();
    }

    /**
     * 按坐标获取城市内房屋列表
     */
    public void getCityHouseList(@NonNull List<Double> coordinate, @NonNull OnResponseCallback<List<HouseBean>> callback) {
        if (putCallbackCache(REQUEST_OWNER_CITY_HOUSES, callback)) {
            // Unlike the override in BusinessHouseModel, this method sets no type on the request.
            RequestHouseGetUserHousesByCoordinate request = new RequestHouseGetUserHousesByCoordinate(coordinate);
            EstateApiRepository.getInstance().postHouseGetUserHousesByCoordinate(request)
                    .subscribe(new DefaultApiObserver<ResponseHouseGetUserHousesByCoordinate>() {
                        @Override
                        public void onSuccess(ResponseHouseGetUserHousesByCoordinate response) {
                            returnCallbackSuccess(REQUEST_OWNER_CITY_HOUSES, toHouseBeans(response));
                        }

                        @Override
                        public void onFail(@NonNull Error error, Throwable throwable) {
                            returnCallbackFail(REQUEST_OWNER_CITY_HOUSES, error.code, error.msg);
                        }
                    });
        }
    }

    @Override
    public void clearCache() {
        // Runs the inherited cleanup first, then deletes both values that HouseBean saved in
        // shared preferences.
        super.clearCache();

        HouseBean.removeCurrentHouseBean();
        HouseBean.removeCurrentHouseList();
    }

    public void registerConverter() {
        // Registers the converter class that toHouseBeans looks up through
        // EntityConverter.getConverter.
        EntityConverter.registerConverters(HouseBeanConverter.class);
    }

    private static class Holder {
        private static final HouseModel sInstance = new HouseModel();
    }
}
