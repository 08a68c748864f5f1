/*
 * Contract between the city picker's view and presenter. The presenter loads every city and
 * locates the current one from coordinates, and the view receives each result separately.
 */
package cn.aldevia.mine.house.contract;

import androidx.annotation.Nullable;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.mine.house.model.City;

import java.util.List;

/**
 * 选择城市
 */
public interface SelectCityContract {

    interface showCityListView extends BaseContract.BaseView {
        /**
         * @param currentCity 定位到的城市，定位失败时为null
         */
        void showCurrentCity(@Nullable City currentCity);

        void showAllCities(List<City> cityList);
    }

    interface Presenter extends BaseContract.BasePresenter {
        void getAllCities();

        /**
         * The answer arrives through showCurrentCity, with null when location fails.
         */
        void getCurrentCity(double latitude, double longitude);
    }
}
