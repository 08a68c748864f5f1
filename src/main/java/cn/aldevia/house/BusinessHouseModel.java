/*
 * Narrows the inherited house queries to one house type and has its own lazily created singleton.
 * getHouseList hands a fixed type constant to the parent's type-filtered request. getCityHouseList
 * repeats the parent's coordinate request but sets its type field to 4 before sending. Both
 * deliver converted HouseBean lists through the inherited callback cache under the parent's
 * request codes.
 */
package cn.aldevia.house;

import androidx.annotation.NonNull;

import cn.aldevia.api.model.common.Error;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.estate.api.EstateApiConstant;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetUserHousesByCoordinate;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetUserHousesByCoordinate;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;

import java.util.List;

public class BusinessHouseModel extends HouseModel {
    /**
     * Hides HouseModel.getInstance rather than overriding it, so the class a caller names decides
     * which of the two separate singletons it gets.
     */
    public static BusinessHouseModel getInstance() {
        return BusinessHouseModel.Holder.sInstance;
    }

    private BusinessHouseModel() {
    }

    /**
     * 获取用户的房屋列表（类型 4）
     *
     * @param callback 回调函数，回调了此次请求的具体结果
     */
    public void getHouseList(@NonNull OnResponseCallback<List<HouseBean>> callback) {
        // Only the type differs; paging, filters, push-ack reporting and callback handling all
        // come from HouseModel.getHouseList.
        getHouseList(EstateApiConstant.HouseType.COMMERCIAL_HOUSE, callback);
    }

    /**
     * 按坐标获取城市内房屋列表（类型 4）
     */
    @Override
    public void getCityHouseList(@NonNull List<Double> coordinate, @NonNull OnResponseCallback<List<HouseBean>> callback) {
        if (putCallbackCache(REQUEST_OWNER_CITY_HOUSES, callback)) {
            RequestHouseGetUserHousesByCoordinate request = new RequestHouseGetUserHousesByCoordinate(coordinate);
            request.type = 4;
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

    private static class Holder {
        /**
         * The JVM creates this when Holder is first touched, which happens on the first
         * getInstance call.
         */
        private static final BusinessHouseModel sInstance = new BusinessHouseModel();
    }
}
