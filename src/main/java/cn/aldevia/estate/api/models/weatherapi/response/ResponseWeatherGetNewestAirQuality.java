/*
 * Status response whose payload holds pm25 and pm10 as doubles, an int aqi and update_time as a
 * string; numbers missing from the JSON read as 0.
 */
package cn.aldevia.estate.api.models.weatherapi.response;

import cn.aldevia.api.model.BaseStatusResponse;

import com.google.gson.annotations.SerializedName;

public class ResponseWeatherGetNewestAirQuality extends BaseStatusResponse<ResponseWeatherGetNewestAirQuality.AirQuality> {
    /**
     * Latest air quality of a city.
     */
    public static class AirQuality {
        public double pm25;
        public double pm10;
        public int aqi;
        @SerializedName("update_time")
        public String updateTime;
    }
}
