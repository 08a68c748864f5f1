/*
 * Stand-in for the AMap search SDK (com.amap.api:search), whose answers come from the vendor's
 * servers with a key. This stand-in answers from the settings place instead (see
 * core/StandInSettings): JVM system properties first, then assets/settings.properties.
 */
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.StandInSettings;

/**
 * Weather search. Live weather of any city is the one in the settings (amap.weather.state,
 * amap.weather.temperature, amap.weather.humidity); without amap.weather.state the search fails
 * with {@link AMapException#CODE_AMAP_CLIENT_UNKNOWN_ERROR}. Forecasts always fail. The listener is
 * called on the main thread, after the call returns.
 */
public class WeatherSearch {

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult weatherForecastResult, int rCode);
    }

    private final Context context;
    private WeatherSearchQuery query;
    private OnWeatherSearchListener listener;

    public WeatherSearch(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public WeatherSearchQuery getQuery() {
        return query;
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void searchWeatherAsyn() {
        final WeatherSearchQuery q = query;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || q == null) {
                    return;
                }
                if (q.getType() == WeatherSearchQuery.WEATHER_TYPE_FORECAST) {
                    listener.onWeatherForecastSearched(new LocalWeatherForecastResult(q), AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR);
                    return;
                }
                String state = StandInSettings.get(context, "amap.weather.state");
                if (state == null) {
                    listener.onWeatherLiveSearched(null, AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR);
                    return;
                }
                LocalWeatherLive live = new LocalWeatherLive(q.getCity(), state,
                        StandInSettings.get(context, "amap.weather.temperature"),
                        StandInSettings.get(context, "amap.weather.humidity"));
                listener.onWeatherLiveSearched(new LocalWeatherLiveResult(q, live), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
