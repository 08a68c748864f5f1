/*
 * Status response whose payload holds temperature and humidity as doubles, a phenomenon_code
 * string and update_time; absent numbers read as 0, which callers cannot tell apart from a real
 * zero.
 */
package cn.aldevia.estate.api.models.weatherapi.response;

import cn.aldevia.api.model.BaseStatusResponse;

import com.google.gson.annotations.SerializedName;

public class ResponseWeatherGetNewestWeather extends BaseStatusResponse<ResponseWeatherGetNewestWeather.Weather> {
    /**
     * Latest observation of a city.
     */
    public static class Weather {
        public double temperature;
        public double humidity;
        @SerializedName("phenomenon_code")
        public String phenomenonCode;
        @SerializedName("update_time")
        public String updateTime;
    }
}
