/*
 * Wraps a weather reading used as a scene condition, adds a display city, and turns the wrapped
 * index, comparison and value into readable text. Most accessors delegate to the wrapped weather
 * object and fall back to null, an empty string or a no-op when that object is null, which
 * setWeather allows. getDesc builds its text from getTypeName, the compare type and getValueDesc,
 * and getValueDesc in turn uses getUnit or a meteorology lookup, so all of them read the same
 * index.
 */
package cn.aldevia.smarthome_v2_android.entity.scene;

import androidx.annotation.NonNull;

import cn.aldevia.smarthome_v2_android.ui.scene.model.Meteorology;
import cn.aldevia.smarthome_v2_android.ui.scene.model.MeteorologyModel;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHWeather;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHWeatherEnum;

import java.io.Serializable;

public class WeatherState implements Serializable {

    /**
     * Starts as an empty string so getDesc can call replace on it; after setCity(null), getDesc
     * throws NullPointerException.
     */
    private String city = "";
    private SHWeather weather;


    /**
     * Starts with a fresh weather object so the setters have somewhere to write.
     */
    public WeatherState() {
        weather = new SHWeather();
    }

    public WeatherState(@NonNull SHWeather weather) {
        this.weather = weather;
    }


    public String getId() {
        return weather != null ? weather.getWeatherThingId() : null;
    }

    /**
     * Returns an empty string when there is no weather or no index, and for index values without a
     * case.
     */
    public String getTypeName() {
        String value = "";
        if (weather != null && weather.getWeatherIndex() != null) {
            switch (weather.getWeatherIndex()) {
                case PM25:
                    value = "PM2.5浓度";
                    break;
                case TEMP:
                    value = "室外温度";
                    break;
                case HUMIDITY:
                    value = "室外湿度";
                    break;
                case PHENOMENON_CODE:
                    value = "天气";
                    break;
                default:

            }
        }
        return value;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getValue() {
        return weather != null ? weather.getValue() : "";
    }

    public void setValue(String state) {
        if (weather != null) {
            weather.setValue(state);
        }
    }

    public String getValueDesc() {
        // A phenomenon-code condition stores a numeric code as its value. Integer.parseInt throws
        // NumberFormatException on a non-numeric or null value, and a code the lookup does not
        // know gives an empty string.
        if (weather != null && weather.getWeatherIndex() == SHWeatherEnum.WeatherIndex.PHENOMENON_CODE) {
            Meteorology meteorology = MeteorologyModel.getMeteorologyByCode(Integer.parseInt(weather.getValue()));
            return meteorology != null ? meteorology.getValue() : "";
        }
        // Other indexes show value and unit; for example, value 30 with TEMP gives 30°C.
        return getValue() + getUnit();
    }

    public String getCompareType() {
        return weather != null ? weather.getCompareType() : null;
    }

    public void setCompareType(String compareType) {
        if (weather != null) {
            weather.setCompareType(compareType);
        }
    }

    public String getUnit() {
        String unit = "";
        if (weather != null && weather.getWeatherIndex() != null) {
            switch (weather.getWeatherIndex()) {
                case PM25:
                    unit = "ug/m3";
                    break;
                case TEMP:
                    unit = "°C";
                    break;
                case HUMIDITY:
                    unit = "%";
                    break;
                // Phenomenon codes carry no unit, because their text comes from the meteorology
                // lookup instead.
                case PHENOMENON_CODE:
                default:

            }
        }
        return unit;
    }

    public String getDesc() {
        // Slashes are stripped from the city first; for example, city A/B with TEMP, compare type
        // > and value 30 gives "AB ", then the temperature label, the higher-than word and 30°C.
        StringBuilder builder = new StringBuilder(city.replace("/", ""))
                .append(" ")
                .append(getTypeName());

        // Without a compare type the text stops at city and type name, and no value is shown.
        if (weather != null && weather.getCompareType() != null) {
            switch (weather.getCompareType()) {
                case "<":
                    builder.append("低于");
                    break;
                case "=":
                    builder.append("为");
                    break;
                case ">":
                    builder.append("高于");
                    break;
                case ">=":
                    builder.append("大于等于");
                    break;
                case "<=":
                    builder.append("小于等于");
                    break;
                // An unrecognised operator adds no word, but the value is still appended.
                default:

            }
            builder.append(getValueDesc());
        }

        return builder.toString();
    }


    public SHWeatherEnum.WeatherIndex getType() {
        return weather != null ? weather.getWeatherIndex() : null;
    }

    /**
     * Also sets the matching weather condition for the index; once weather is non-null, a null
     * type throws NullPointerException from the switch.
     */
    public void setType(SHWeatherEnum.WeatherIndex type) {
        if (weather != null) {
            weather.setWeatherIndex(type);
            switch (type) {
                case PM25:
                    weather.setWeatherCondition(SHWeatherEnum.WeatherCondition.CONDITION_PM);
                    break;
                case TEMP:
                    weather.setWeatherCondition(SHWeatherEnum.WeatherCondition.TEMP_OUTSIDE);
                    break;
                case HUMIDITY:
                    weather.setWeatherCondition(SHWeatherEnum.WeatherCondition.HUM_OUTSIDE);
                    break;
                case PHENOMENON_CODE:
                    weather.setWeatherCondition(SHWeatherEnum.WeatherCondition.WEATHER_CONDITION);
                    break;
                default:
            }
        }
    }

    public String getCountryCode() {
        return weather != null ? weather.getCountryCode() : "";
    }

    public void setCountryCode(String countryCode) {
        if (weather != null) {
            weather.setCountryCode(countryCode);
        }
    }

    public String getProvinceCode() {
        return weather != null ? weather.getProvinceCode() : "";
    }

    public void setProvinceCode(String provinceCode) {
        if (weather != null) {
            weather.setProvinceCode(provinceCode);
        }
    }

    public String getCityCode() {
        return weather != null ? weather.getCityCode() : "";
    }

    public void setCityCode(String cityCode) {
        if (weather != null) {
            weather.setCityCode(cityCode);
        }
    }

    public SHWeather getWeather() {
        return weather;
    }

    public void setWeather(SHWeather weather) {
        this.weather = weather;
    }
}
