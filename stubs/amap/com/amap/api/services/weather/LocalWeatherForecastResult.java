/*
 * Stand-in for the AMap search SDK (com.amap.api:search), whose answers come from the vendor's
 * servers with a key. This stand-in answers from the settings place instead (see
 * core/StandInSettings): JVM system properties first, then assets/settings.properties.
 */
package com.amap.api.services.weather;

/**
 * The answer to a forecast query; the stand-in has no forecasts.
 */
public class LocalWeatherForecastResult {

    private WeatherSearchQuery query;

    public LocalWeatherForecastResult(WeatherSearchQuery query) {
        this.query = query;
    }

    public WeatherSearchQuery getWeatherForecastQuery() {
        return query;
    }

    @Override
    public String toString() {
        return "LocalWeatherForecastResult{city=" + (query == null ? null : query.getCity()) + "}";
    }
}
