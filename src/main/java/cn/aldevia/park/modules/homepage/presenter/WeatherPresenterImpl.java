/*
 * Shows outdoor weather for the device's current city in five steps. LocationHelper requests
 * permission and delivers location fixes, and each fix is reverse-geocoded to a city name with
 * AMap GeocodeSearch. WeatherModel resolves the city to country, province and city codes, then
 * weather and air quality are fetched from the service with those codes. Weather falls back to
 * AMap's lookup by city name when either the geography or the service weather request fails, while
 * air quality has no fallback. getWeather must run before onDestroy so that a callback exists to
 * unregister.
 */
package cn.aldevia.park.modules.homepage.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.estate.api.models.geographyapi.GeographyDetail;
import cn.aldevia.park.modules.homepage.contract.WeatherContract;
import cn.aldevia.park.modules.homepage.model.ParkAirQuality;
import cn.aldevia.park.modules.homepage.model.ParkWeather;
import cn.aldevia.park.modules.homepage.model.WeatherModel;
import cn.aldevia.park.modules.homepage.view.WeatherFragment;
import cn.aldevia.tools.helper.location.LocationHelper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

public class WeatherPresenterImpl extends BasePresenter<WeatherFragment> implements WeatherContract.WeatherPresenter {

    /**
     * Kept so that onDestroy unregisters the same instance that was registered; it is null until
     * getWeather runs.
     */
    private LocationHelper.ILocationUtil mLocationCallback;

    public WeatherPresenterImpl(WeatherFragment view) {
        super(view);
    }

    @Override
    public void getWeather() {
        // Each call replaces the field with a new callback.
        mLocationCallback = new LocationHelper.ILocationUtil(){

            @Override
            public void onLocationChanged(double latitude, double longitude) {
                // A fix that arrives without a context is dropped.
                Context context = getContext();
                if(context != null) {
                    getAddress(latitude, longitude, new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                            // Only result code 1000 continues to the city lookup; any other code
                            // ends the chain, so no weather is shown for that fix.
                            if(rCode == 1000) {
                                String city = regeocodeResult.getRegeocodeAddress().getCity();
                                getGeographyFromService(city);
                            }
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

                        }
                    });
                }
            }
        };

        LocationHelper.getInstance().initPermission(getView(), mLocationCallback);
    }

    @Override
    public void onDestroy() {
        LocationHelper.getInstance().unregisterLocationChanged(mLocationCallback);
    }

/**
 * 响应逆地理编码
 */
    private void getAddress(double latitude, double longitude, final GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener) {
        GeocodeSearch geocodeSearch = new GeocodeSearch(getContext());
        geocodeSearch.setOnGeocodeSearchListener(onGeocodeSearchListener);
        // The query uses a search radius of 200 around the point and declares the coordinates as
        // the GPS type.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200,
                GeocodeSearch.GPS);
        geocodeSearch.getFromLocationAsyn(query);
    }

    private void getGeographyFromService(@NonNull String city) {
        // A successful geography lookup starts the weather and air quality requests side by side
        // with the same codes.
        WeatherModel.getInstance().getGeography(city, new OnResponseCallback<GeographyDetail>() {
            @Override
            public void onSuccess(GeographyDetail result) {
                getWeatherFromService(city, result.countryCode, result.provinceCode, result.cityCode);
                getAirQualityFromService(result.countryCode, result.provinceCode, result.cityCode);
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                // When the city cannot be resolved to codes, the city name is passed straight to
                // the AMap weather lookup.
                getWeatherFromAMap(city);
            }
        });
    }

    private void getWeatherFromService(@NonNull String city, @NonNull String countryCode, @NonNull String provinceCode, @NonNull String cityCode) {
        WeatherModel.getInstance().getWeatherFromService(city, countryCode, provinceCode, cityCode, new OnResponseCallback<ParkWeather>() {
            @Override
            public void onSuccess(ParkWeather result) {
                if(getView() != null) {
                    getView().showOutdoorWeather(result);
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                // A service weather failure falls back to AMap by the same city name.
                getWeatherFromAMap(city);
            }
        });
    }

    private void getAirQualityFromService(@NonNull String countryCode, @NonNull String provinceCode, @NonNull String cityCode) {
        WeatherModel.getInstance().getAirQualityFromService(countryCode, provinceCode, cityCode, new OnResponseCallback<ParkAirQuality>() {
            @Override
            public void onSuccess(ParkAirQuality result) {
                if(getView() != null) {
                    getView().showOutdoorAirQuality(result);
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                // An air quality failure only shows the error message, since there is no second
                // source.
                if(getView() != null) {
                    getView().showTipMsg(errorMsg);
                }
            }
        });
    }

    private void getWeatherFromAMap(String city) {
        WeatherModel.getInstance().getWeatherFromAMap(city, new OnResponseCallback<ParkWeather>() {
            @Override
            public void onSuccess(ParkWeather result) {
                if(getView() != null) {
                    getView().showOutdoorWeather(result);
                }
            }

            // This is the last source in the chain, so its failure only shows the error message.
            @Override
            public void onFailed(int code, String errorMsg) {
                if(getView() != null) {
                    getView().showTipMsg(errorMsg);
                }
            }
        });
    }
}
