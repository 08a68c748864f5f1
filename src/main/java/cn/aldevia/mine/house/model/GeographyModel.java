/*
 * Singleton that supplies city data from the estate API. getAllCities fetches and converts the
 * full city list and keeps it behind a soft reference, so later calls reuse it until the garbage
 * collector clears it. getCity turns coordinates into a region id via LocationHelper, requests
 * that region's detail and builds a City from the first entry. Both report through an
 * OnResponseCallback, either the data or a failure code and message.
 */
package cn.aldevia.mine.house.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.model.common.Error;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.model.BaseModel;
import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.geographyapi.GeographyDetail;
import cn.aldevia.estate.api.models.geographyapi.request.RequestGeographyGetGeographyDetail;
import cn.aldevia.estate.api.models.geographyapi.response.ResponseGeographyGetAllCities;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;
import cn.aldevia.mine.api.converter.GeographyDetail2CityConverter;
import cn.aldevia.tools.helper.location.LocationHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class GeographyModel extends BaseModel {
    /**
     * Null until the first successful fetch; once set, get() can still return null after the
     * garbage collector clears it, which is why getAllCities checks both.
     */
    private SoftReference<List<City>> cacheCities = null;

    public static GeographyModel getInstance() {
        // Holder idiom: the single instance is created when Holder is first loaded, which happens
        // on the first getInstance call.
        return GeographyModel.Holder.sInstance;
    }

    private GeographyModel() {
        super();
    }

    public void getAllCities(@NonNull final OnResponseCallback<List<City>> callback) {
        final List<City> cached = cacheCities == null ? null : cacheCities.get();
        if (cached == null) {
            final OnResponseCallback<List<City>> finalCallback = callback;
            EstateApiRepository.getInstance().postGeographyGetAllCities()
                    .map(new Function<ResponseGeographyGetAllCities, List<City>>() {
                        @Override
                        public List<City> apply(ResponseGeographyGetAllCities responseGeographyGetAllCities) throws Exception {
                            List<City> cities = EntityConverter.getConverter(GeographyDetail2CityConverter.class)
                                    .convertList(responseGeographyGetAllCities.list);
                            // The cache keeps the converted list while the caller receives a copy,
                            // so a caller changing its list leaves the cache untouched.
                            cacheCities = new SoftReference<>(cities);
                            return new ArrayList<>(cities);
                        }
                    })
                    .subscribe(new DefaultApiObserver<List<City>>() {
                        @Override
                        public void onSuccess(List<City> cities) {
                            finalCallback.onSuccess(cities);
                        }

                        @Override
                        public void onFail(@NonNull Error error, @Nullable Throwable throwable) {
                            // A failure reaches callback.onFailed. Nothing is cached, so the next
                            // call retries.
                            finalCallback.onFailed(error.code, error.msg);
                            LogUtil.e("请求城市列表结果失败：" + error.toString());
                        }
                    });
        } else {
            // A cache hit also hands out a fresh copy for the same reason, and answers
            // synchronously without a network request.
            List<City> newCities = new ArrayList<>(cached);
            callback.onSuccess(newCities);
        }
    }

    public void getCity(@NonNull final Context context,
                        final double latitude,
                        final double longitude,
                        @NonNull final OnResponseCallback<City> callback) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // Bridges the location callback into the Observable: the returned string goes
                // downstream as the region id, and a failure becomes an Error carrying the message
                // and code.
                LocationHelper.getInstance()
                        .getAddress(context.getApplicationContext(), latitude, longitude, new OnResponseCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                emitter.onNext(data);
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                emitter.onError(new Error(msg, code));
                            }
                        });
            }
        }).flatMap(new Function<String, ObservableSource<List<GeographyDetail>>>() {
            @Override
            public ObservableSource<List<GeographyDetail>> apply(String regionId) throws Exception {
                // Each region id emitted triggers one detail request, whose result list replaces
                // it in the stream.
                RequestGeographyGetGeographyDetail requestGeographyGetGeographyDetail = new RequestGeographyGetGeographyDetail(regionId);
                return EstateApiRepository.getInstance().postGeographyGetGeographyDetail(requestGeographyGetGeographyDetail);
            }

        }).subscribe(new DefaultApiObserver<List<GeographyDetail>>() {
            @Override
            public void onSuccess(List<GeographyDetail> geographyDetails) {
                if (geographyDetails != null && !geographyDetails.isEmpty()) {
                    GeographyDetail detail = geographyDetails.get(0);
                    // The City's cityCode here is the detail's country, province and city codes
                    // joined in that order; the constructor also derives the pinyin from cityName.
                    String cityCode = detail.countryCode + detail.provinceCode + detail.cityCode;
                    City city = new City(cityCode, detail.cityName, detail.provinceCode, detail.provinceName);
                    callback.onSuccess(city);
                } else {
                    // A null or empty detail list is still reported as success, with a null city,
                    // so the callback has to accept null.
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFail(@NonNull Error error, @Nullable Throwable throwable) {
                callback.onFailed(error.code, error.msg);
            }
        });
    }

    private static class Holder {
        private static final GeographyModel sInstance = new GeographyModel();
    }
}
