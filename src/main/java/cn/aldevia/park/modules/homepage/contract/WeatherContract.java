/*
 * Pairs a view that displays outdoor weather and air quality readings with a presenter that
 * fetches the weather and also has an onDestroy hook.
 */
package cn.aldevia.park.modules.homepage.contract;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.park.modules.homepage.model.ParkAirQuality;
import cn.aldevia.park.modules.homepage.model.ParkWeather;

/**
 * 天气
 */
public interface WeatherContract {

    interface WeatherView extends BaseContract.BaseView {

        void showOutdoorWeather(ParkWeather parkWeather);

        void showOutdoorAirQuality(ParkAirQuality parkAirQuality);
    }

    interface WeatherPresenter extends BaseContract.BasePresenter {

        void getWeather();

        void onDestroy();
    }
}
