/*
 * Holds outdoor temperature, humidity and weather state as strings set once in the constructor;
 * with no setters, each new reading needs a new object.
 */
package cn.aldevia.park.modules.homepage.model;

/**
 * 室外天气：温度、湿度、天气现象
 */
public class ParkWeather {

    private String temperature;
    private String humidity;
    private String weatherState;

    public ParkWeather(String temperature, String humidity, String weatherState) {
        this.temperature = temperature;
        this.humidity = humidity;
        this.weatherState = weatherState;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getWeatherState() {
        return weatherState;
    }
}
