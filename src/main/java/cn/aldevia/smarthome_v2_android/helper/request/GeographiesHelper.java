/*
 * Loads geography data from EstateApiRepository and turns the API models into the app's own entity
 * and response types. The data covers countries, the provinces of a country, the cities of a
 * province, and full country/province/city details for a set of city codes. Each get method
 * subscribes to one repository call and, through DefaultApiObserver, forwards either the converted
 * result to onSuccess or the error's code and message to onFailed. The convert methods are public
 * and depend only on their argument, so they also work on data fetched elsewhere. Each convert
 * method returns a fresh object and never returns null.
 */
package cn.aldevia.smarthome_v2_android.helper.request;

import androidx.annotation.NonNull;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.geographyapi.GeographyCity;
import cn.aldevia.estate.api.models.geographyapi.GeographyCountry;
import cn.aldevia.estate.api.models.geographyapi.GeographyDetail;
import cn.aldevia.estate.api.models.geographyapi.GeographyProvince;
import cn.aldevia.estate.api.models.geographyapi.response.ResponseCity;
import cn.aldevia.estate.api.models.geographyapi.response.ResponseCountry;
import cn.aldevia.estate.api.models.geographyapi.response.ResponseProvince;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;
import cn.aldevia.smarthome_v2_android.api.response.GeographiesResponse;
import cn.aldevia.smarthome_v2_android.entity.geography.City;
import cn.aldevia.smarthome_v2_android.entity.geography.Country;
import cn.aldevia.smarthome_v2_android.entity.geography.Province;

import java.util.ArrayList;
import java.util.List;

public class GeographiesHelper {
    private static class SingletonHolder {
        private static final GeographiesHelper INSTANCE = new GeographiesHelper();
    }

    public static GeographiesHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private GeographiesHelper() {

    }

    /**
     * The request starts as soon as this is called, and the method returns nothing to the caller;
     * the result arrives only through the callback.
     */
    public void getCountryList(@NonNull final OnResponseCallback<GeographiesResponse.CountryResponse> callback) {
        EstateApiRepository.getInstance().postGeographyGetGeographiesCountry().subscribe(new DefaultApiObserver<ResponseCountry>() {
            @Override
            public void onSuccess(ResponseCountry result) {
                callback.onSuccess(convertCountry(result));
            }

            @Override
            public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                // Only the Error's code and msg reach the caller; the throwable is not passed on.
                callback.onFailed(error.code, error.msg);
            }
        });
    }

    /**
     * The country value goes to the repository unchanged, and convertProvince flattens the payload
     * into a list plus the parent country's fields.
     */
    public void getProvinceList(@NonNull String country, @NonNull final OnResponseCallback<GeographiesResponse.ProvinceResponse> callback) {
        EstateApiRepository.getInstance().postGeographyGetGeographiesProvince(country).subscribe(new DefaultApiObserver<ResponseProvince>() {
            @Override
            public void onSuccess(ResponseProvince result) {
                callback.onSuccess(convertProvince(result));
            }

            @Override
            public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                callback.onFailed(error.code, error.msg);
            }
        });
    }

    /**
     * The city query needs both codes to name one province inside one country, and the parent
     * country and province fields come back alongside the list.
     */
    public void getCityList(@NonNull String countryCode, @NonNull String provinceCode, @NonNull final OnResponseCallback<GeographiesResponse.CityResponse> callback) {
        EstateApiRepository.getInstance().postGeographyGetGeographiesCity(countryCode, provinceCode).subscribe(new DefaultApiObserver<ResponseCity>() {
            @Override
            public void onSuccess(ResponseCity result) {
                callback.onSuccess(convertCity(result));
            }

            @Override
            public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                callback.onFailed(error.code, error.msg);
            }
        });
    }

    /**
     * cityCodes is passed through as given, without a null check here. The result holds one entry
     * per detail record returned, in the same order.
     */
    public void getCountryProvinceCity(List<String> cityCodes, @NonNull final OnResponseCallback<List<GeographiesResponse.CountryProvinceCityResponse>> callback) {
        EstateApiRepository.getInstance().postGeographyGetGeographiesDetail(cityCodes).subscribe(new DefaultApiObserver<List<GeographyDetail>>() {
            @Override
            public void onSuccess(List<GeographyDetail> result) {
                callback.onSuccess(convertCountryProvinceCity(result));
            }

            @Override
            public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                callback.onFailed(error.code, error.msg);
            }
        });
    }

    /**
     * A null response or null list yields a CountryResponse with an empty, non-null list, so
     * callers can iterate without checks. For example, a response whose list holds 3 countries
     * gives 3 Country objects, each with its count, code, name and coordinates copied.
     */
    public GeographiesResponse.CountryResponse convertCountry(ResponseCountry originalCountry) {
        GeographiesResponse.CountryResponse response = new GeographiesResponse.CountryResponse();
        List<Country> countryList = new ArrayList<>();
        if (originalCountry != null && originalCountry.list != null) {
            for (GeographyCountry original : originalCountry.list) {
                Country country = new Country();
                country.setCount(original.count);
                country.setCountryCode(original.countryCode);
                country.setCountryName(original.countryName);
                country.setCountryLatitude(original.countryLatitude);
                country.setCountryLongitude(original.countryLongitude);
                countryList.add(country);
            }
        }
        response.setList(countryList);
        return response;
    }

    public GeographiesResponse.ProvinceResponse convertProvince(ResponseProvince originalProvince) {
        GeographiesResponse.ProvinceResponse response = new GeographiesResponse.ProvinceResponse();
        List<Province> provinceList = new ArrayList<>();
        // The parent country fields are set only inside this branch. A null response or null list
        // leaves them unset, while the list is still empty and non-null.
        if (originalProvince != null  && originalProvince.list != null) {
            for (GeographyProvince original : originalProvince.list) {
                Province province = new Province();
                province.setCount(original.count);
                province.setProvinceCode(original.provinceCode);
                province.setProvinceName(original.provinceName);
                province.setProvinceLatitude(original.provinceLatitude);
                province.setProvinceLongitude(original.provinceLongitude);
                provinceList.add(province);
            }
            response.setCountryCode(originalProvince.countryCode);
            response.setCountryName(originalProvince.countryName);
            response.setCountryLatitude(originalProvince.countryLatitude);
            response.setCountryLongitude(originalProvince.countryLongitude);
        }
        response.setList(provinceList);
        return response;
    }

    public GeographiesResponse.CityResponse convertCity(ResponseCity originalCity) {
        GeographiesResponse.CityResponse response = new GeographiesResponse.CityResponse();
        List<City> cityList = new ArrayList<>();
        if (originalCity != null  && originalCity.list != null) {
            for (GeographyCity original : originalCity.list) {
                // Unlike countries and provinces, no count is copied for a city.
                City city = new City();
                city.setCityCode(original.cityCode);
                city.setCityName(original.cityName);
                city.setCityLatitude(original.cityLatitude);
                city.setCityLongitude(original.cityLongitude);
                cityList.add(city);
            }
            // These country and province fields describe the parent of every city in the list, and
            // they are copied only when the list was present.
            response.setCountryCode(originalCity.countryCode);
            response.setCountryName(originalCity.countryName);
            response.setCountryLatitude(originalCity.countryLatitude);
            response.setCountryLongitude(originalCity.countryLongitude);
            response.setProvinceCode(originalCity.provinceCode);
            response.setProvinceName(originalCity.provinceName);
            response.setProvinceLatitude(originalCity.provinceLatitude);
            response.setProvinceLongitude(originalCity.provinceLongitude);
        }
        response.setList(cityList);
        return response;
    }

    /**
     * Flattens each detail record into one response that holds country, province and city fields
     * side by side, and a null input gives an empty list. For example, two detail records give a
     * two-element list in the same order.
     */
    public List<GeographiesResponse.CountryProvinceCityResponse> convertCountryProvinceCity(List<GeographyDetail> original) {
        List<GeographiesResponse.CountryProvinceCityResponse> responseList = new ArrayList<>();
        if (original != null) {
            for (GeographyDetail geographyDetail : original) {
                GeographiesResponse.CountryProvinceCityResponse response = new GeographiesResponse.CountryProvinceCityResponse();
                response.setCountryCode(geographyDetail.countryCode);
                response.setCountryName(geographyDetail.countryName);
                response.setCountryLatitude(geographyDetail.countryLatitude);
                response.setCountryLongitude(geographyDetail.countryLongitude);
                response.setProvinceCode(geographyDetail.provinceCode);
                response.setProvinceName(geographyDetail.provinceName);
                response.setProvinceLatitude(geographyDetail.provinceLatitude);
                response.setProvinceLongitude(geographyDetail.provinceLongitude);
                response.setCityCode(geographyDetail.cityCode);
                response.setCityName(geographyDetail.cityName);
                response.setCityLatitude(geographyDetail.cityLatitude);
                response.setCityLongitude(geographyDetail.cityLongitude);
                responseList.add(response);
            }
        }
        return responseList;
    }
}
