/*
 * Holds a weather trigger or condition: the city codes, the compare operator and value, the
 * weather index read, and the kind of condition. getWeatherThingId joins the three city codes into
 * the id the weather thing is known by.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.model;

import java.io.Serializable;

/**
 * A weather trigger or condition: the city it is read in, the value compared and how.
 */
public class SHWeather implements Serializable {

    private String countryCode;
    private String provinceCode;
    private String cityCode;
    /**
     * Operator applied between the weather reading and value.
     */
    private String compareType;
    private String value;
    /**
     * Chooses which field of the weather thing is compared, for example temperature.
     */
    private SHWeatherEnum.WeatherIndex weatherIndex;
    /**
     * The kind of condition in the editors, kept next to the index it maps to.
     */
    private SHWeatherEnum.WeatherCondition weatherCondition;

    /**
     * The weather thing of the city: "country_province_city", the form triggers and conditions
     * are read back from.
     */
    public String getWeatherThingId() {
        // Country "CN", province "11" and city "01" give "CN_11_01". A code that was never set is
        // joined in as the text "null", so set all three codes first.
        return countryCode + "_" + provinceCode + "_" + cityCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCompareType() {
        return compareType;
    }

    public void setCompareType(String compareType) {
        this.compareType = compareType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public SHWeatherEnum.WeatherIndex getWeatherIndex() {
        return weatherIndex;
    }

    public void setWeatherIndex(SHWeatherEnum.WeatherIndex weatherIndex) {
        this.weatherIndex = weatherIndex;
    }

    public SHWeatherEnum.WeatherCondition getWeatherCondition() {
        return weatherCondition;
    }

    public void setWeatherCondition(SHWeatherEnum.WeatherCondition weatherCondition) {
        this.weatherCondition = weatherCondition;
    }
}
