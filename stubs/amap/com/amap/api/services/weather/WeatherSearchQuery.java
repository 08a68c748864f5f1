/*
 * Stand-in for the AMap search SDK (com.amap.api:search), whose answers come from the vendor's
 * servers with a key. This stand-in answers from the settings place instead (see
 * core/StandInSettings): JVM system properties first, then assets/settings.properties.
 */
package com.amap.api.services.weather;

/**
 * A weather query: a city and the kind of weather (live or forecast).
 */
public class WeatherSearchQuery {

    public static final int WEATHER_TYPE_LIVE = 1;
    public static final int WEATHER_TYPE_FORECAST = 2;

    private String city;
    private int type;

    public WeatherSearchQuery(String city, int type) {
        this.city = city;
        this.type = type;
    }

    public String getCity() {
        return city;
    }

    public int getType() {
        return type;
    }
}
