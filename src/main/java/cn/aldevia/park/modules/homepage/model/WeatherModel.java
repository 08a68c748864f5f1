/*
 * Fetches current weather, air quality and a geographic lookup from the estate server API, and
 * live weather from the AMap weather search, and hands each result back through an
 * OnResponseCallback. Every public method first registers its callback in the BaseModel cache
 * under a fixed request id (90 to 93), then starts an asynchronous request, and later resolves
 * that id with returnCallbackSuccess, returnCallbackFail or onCommonError. When the server weather
 * request fails, the AMap search is started as a fallback with the same callback. One shared
 * instance is used through getInstance.
 */
package cn.aldevia.park.modules.homepage.model;

import android.util.Log;

import androidx.annotation.NonNull;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.model.BaseModel;
import cn.aldevia.base.utils.WeatherUtil;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.geographyapi.GeographyDetail;
import cn.aldevia.estate.api.models.geographyapi.request.RequestGeographyGetGeographyDetail;
import cn.aldevia.estate.api.models.weatherapi.response.ResponseWeatherGetNewestAirQuality;
import cn.aldevia.estate.api.models.weatherapi.response.ResponseWeatherGetNewestWeather;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;
import cn.aldevia.park.MyApp;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;

import java.util.List;

public class WeatherModel extends BaseModel {

    /**
     * Holder is initialized only on the first getInstance call, and JVM class initialization runs
     * once, so every caller gets the same WeatherModel.
     */
    private static class Holder {
        private static final WeatherModel sInstance = new WeatherModel();
    }

    public static WeatherModel getInstance() {
        return Holder.sInstance;
    }

    /**
     * The constructor is private, so getInstance is the only way to get a WeatherModel.
     */
    private WeatherModel() {
    }

    /**
     * 从服务器获取天气
     *
     * @param city     当前城市
     * @param code     国家Code
     * @param province 省份Code
     * @param district 城市Code
     * @param callback 操作回调
     */
    public void getWeatherFromService(@NonNull String city, @NonNull String code, @NonNull String province,
                                      @NonNull String district, @NonNull final OnResponseCallback<ParkWeather> callback) {
        // Each operation has its own fixed id, so the cached callbacks of the four request types
        // stay apart.
        int requestId = 90;
        // If putCallbackCache returns false, no request is sent and this method never touches the
        // callback.
        if (!putCallbackCache(requestId, callback)) {
            return;
        }
        EstateApiRepository.getInstance().getWeatherGetNewestWeather(code, province, district)
                .subscribe(new DefaultApiObserver<ResponseWeatherGetNewestWeather>() {
                    @Override
                    public void onSuccess(ResponseWeatherGetNewestWeather result) {
                        // A response without data still succeeds, but with a null ParkWeather, so
                        // callers must handle null.
                        if (result != null && result.data != null) {
                            // The string concatenation turns the numeric fields into text, for
                            // example a temperature of 25 becomes "25". The phenomenon code is
                            // turned into a weather name by WeatherUtil.
                            ParkWeather parkWeather = new ParkWeather("" + result.data.temperature
                                    , "" + result.data.humidity
                                    , WeatherUtil.getWeatherNameByCode(result.data.phenomenonCode));
                            returnCallbackSuccess(requestId, parkWeather);
                        } else {
                            returnCallbackSuccess(requestId, null);
                        }
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        // The error is reported under id 90 first. The fallback below then
                        // registers the same callback again under id 93.
                        onCommonError(requestId, error.code, error.msg);
                        // 获取到服务器的天气失败的时候再获取高德地图的天气，做一次兜底
                        getWeatherFromAMap(city, callback);
                    }
                });
    }

    /**
     * 从服务器获取空气质量
     *
     * @param code     国家Code
     * @param province 省份Code
     * @param district 城市Code
     * @param callback 操作回调
     */
    public void getAirQualityFromService(@NonNull String code, @NonNull String province, @NonNull String district,
                                         @NonNull final OnResponseCallback<ParkAirQuality> callback) {
        // Uses id 91, separate from the weather requests, so air quality and weather can run at
        // the same time.
        int requestId = 91;
        if (!putCallbackCache(requestId, callback)) {
            return;
        }
        EstateApiRepository.getInstance().getWeatherGetAirQuality(code, province, district)
                .subscribe(new DefaultApiObserver<ResponseWeatherGetNewestAirQuality>() {
                    @Override
                    public void onSuccess(ResponseWeatherGetNewestAirQuality result) {
                        if (result != null && result.data != null) {
                            // The (int) cast drops the fraction before it becomes text, for
                            // example a pm25 of 35.7 becomes "35".
                            ParkAirQuality parkAirQuality = new ParkAirQuality("" + (int) (result.data.pm25));
                            returnCallbackSuccess(requestId, parkAirQuality);
                        } else {
                            // As with the weather request, missing data gives a success with a
                            // null result instead of a failure.
                            returnCallbackSuccess(requestId, null);
                        }
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        onCommonError(requestId, error.code, error.msg);
                    }
                });
    }

    /**
     * 获取城市定位
     * @param address
     * @param callback
     */
    public void getGeography(@NonNull String address,OnResponseCallback<GeographyDetail> callback) {
        // Uses id 92. The address is sent as the only field of the geography request.
        int requestId = 92;
        if (!putCallbackCache(requestId, callback)) {
            return;
        }
        RequestGeographyGetGeographyDetail request = new RequestGeographyGetGeographyDetail(address);
        EstateApiRepository.getInstance().postGeographyGetGeographyDetail(request)
                .subscribe(new DefaultApiObserver<List<GeographyDetail>>() {
                    @Override
                    public void onSuccess(List<GeographyDetail> result) {
                        // An empty or null list counts as a failure with code 4041017, so success
                        // always carries one GeographyDetail.
                        if (result == null || result.size() <= 0) {
                            returnCallbackFail(requestId, 4041017, XLinkErrorCodeHelper.getErrorCodeDescStr(4041017));
                        } else {
                            // Only the first match is returned. Any other entries in the list are
                            // ignored.
                            returnCallbackSuccess(requestId, result.get(0));
                        }
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        onCommonError(requestId, error.code, error.msg);
                    }
                });
    }


    /**
     * 从高德地图获取天气
     *
     * @param city     当前城市
     * @param callback 操作回调
     */
    public void getWeatherFromAMap(String city, @NonNull final OnResponseCallback<ParkWeather> callback) {
        // Uses id 93, which both direct callers and the server weather fallback use.
        int requestId = 93;
        if (!putCallbackCache(requestId, callback)) {
            return;
        }
        // 检索参数为城市和天气类型，实时天气为1、天气预报为2
        WeatherSearchQuery mquery = new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE);
        // The application context is used, not an Activity context, so the search object does not
        // hold a screen.
        WeatherSearch weathersearch = new WeatherSearch(MyApp.getInstance().getApplicationContext());
        // The listener is attached before the query is set and the search starts, so it cannot
        // miss the result.
        weathersearch.setOnWeatherSearchListener(new WeatherSearch.OnWeatherSearchListener() {
            @Override
            public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {
                // The result is trusted only when AMap reports success. Any other rCode takes the
                // failure branch with code 400102.
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (weatherLiveResult != null && weatherLiveResult.getLiveResult() != null) {
                        LocalWeatherLive weatherlive = weatherLiveResult.getLiveResult();
                        ParkWeather parkWeather = new ParkWeather(weatherlive.getTemperature()
                                , weatherlive.getHumidity()
                                , weatherlive.getWeather());
                        returnCallbackSuccess(requestId, parkWeather);
                    } else {
                        returnCallbackFail(requestId, 400102, XLinkErrorCodeHelper.getErrorCodeDescStr(400102));
                    }
                } else {
                    // A non-success rCode gets the same 400102 failure as an empty result, so
                    // callers cannot tell these two cases apart.
                    returnCallbackFail(requestId, 400102, XLinkErrorCodeHelper.getErrorCodeDescStr(400102));
                }
            }

            @Override
            public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {
                // The query asks only for live weather, so this forecast callback just logs and
                // never resolves the cached callback.
                Log.d("WeatherModel", "onWeatherForecastSearched: " + localWeatherForecastResult.toString());

            }
        });
        weathersearch.setQuery(mquery);
        // The search runs in the background. Its outcome arrives later in onWeatherLiveSearched.
        weathersearch.searchWeatherAsyn(); //异步搜索
    }
}
