/*
 * Presenter for the city picker, backed by GeographyModel. getAllCities shows loading, then passes
 * the list to the view or reports the failure message. getCurrentCity resolves coordinates through
 * locateCity, which runs two asynchronous requests in sequence: locate the city, then look it up
 * in the full city list. Every view call is guarded by isViewValid, so results that arrive after
 * the view is gone are dropped.
 */
package cn.aldevia.mine.house.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.mine.house.contract.SelectCityContract;
import cn.aldevia.mine.house.model.City;
import cn.aldevia.mine.house.model.GeographyModel;
import cn.aldevia.mine.house.view.SelectCityFragment;

import java.util.List;

/**
 * Loads the city list and resolves the located city through GeographyModel.
 */
public class SelectCityPresenterImpl extends BasePresenter<SelectCityContract.showCityListView> implements SelectCityContract.Presenter {

    public SelectCityPresenterImpl(SelectCityFragment view) {
        super(view);
    }

    @Override
    public void getAllCities() {
        if (isViewValid()) {
            // Loading is shown before the request; the failure path below hides it again.
            getView().showLoading();
        }
        GeographyModel.getInstance().getAllCities(new OnResponseCallback<List<City>>() {
            @Override
            public void onSuccess(List<City> cities) {
                if (isViewValid()) {
                    getView().showAllCities(cities);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (isViewValid()) {
                    getView().hideLoading();
                    // The server message is shown as a tip and the list stays as it was.
                    getView().showTipMsg(msg);
                }
            }
        });
    }

    @Override
    public void getCurrentCity(double latitude, double longitude) {
        Context context = getContext();
        // Without a context nothing is requested, and the view never gets a showCurrentCity call.
        if (context == null) {
            return;
        }
        locateCity(context, latitude, longitude, new OnResponseCallback<City>() {
            @Override
            public void onSuccess(City city) {
                if (isViewValid()) {
                    getView().showCurrentCity(city);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (isViewValid()) {
                    // Failure is reported as a null city so the view shows its not-located state
                    // rather than an error.
                    getView().showCurrentCity(null);
                }
            }
        });
    }

    /**
     * 定位坐标所在的城市。GeographyModel.getCity 返回的城市编码已含国家和省份编码，所以再从城市列表中找出
     * 同名城市返回，使其编码与城市列表（选择城市页）的一致；列表中没有时返回定位结果本身，定位不到城市时返回null
     */
    public static void locateCity(@NonNull Context context, double latitude, double longitude,
                                  @NonNull final OnResponseCallback<City> callback) {
        // Step one resolves the coordinates to a City; step two below runs only on a non-null
        // result.
        GeographyModel.getInstance().getCity(context, latitude, longitude, new OnResponseCallback<City>() {
            @Override
            public void onSuccess(final City located) {
                if (located == null) {
                    // A position with no city still counts as success, with a null value.
                    callback.onSuccess(null);
                    return;
                }
                // Step two fetches the full list so the located city can be swapped for the list's
                // own entry, whose code matches the picker.
                GeographyModel.getInstance().getAllCities(new OnResponseCallback<List<City>>() {
                    @Override
                    public void onSuccess(List<City> cities) {
                        City result = located;
                        if (cities != null) {
                            for (City city : cities) {
                                // Matches on city name and province code together, so two cities
                                // with the same name in different provinces stay distinct. For
                                // example, a located city named A in province P is replaced by the
                                // list entry named A in province P, and that entry's code is the
                                // one used.
                                if (TextUtils.equals(city.getCityName(), located.getCityName())
                                        && TextUtils.equals(city.getProvinceCode(), located.getProvinceCode())) {
                                    result = city;
                                    break;
                                }
                            }
                        }
                        // If no entry matched or the list was null, result is still the located
                        // city.
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // A failed list fetch still reports success with the unmatched located
                        // city, so the caller always gets a city once location itself has
                        // succeeded.
                        callback.onSuccess(located);
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                // Only a failed location request reaches the caller as a failure, with the
                // original code and message.
                callback.onFailed(code, msg);
            }
        });
    }
}
