/*
 * Holds one city: its code, its name, and latitude and longitude as doubles. toString returns the
 * name, or an empty string when the name is null. A view or adapter that displays objects through
 * toString therefore shows a blank entry for such a city instead of "null".
 */
package cn.aldevia.smarthome_v2_android.entity.geography;

import java.io.Serializable;

public class City implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cityCode;
    private String cityName;
    private double cityLatitude;
    private double cityLongitude;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public double getCityLatitude() {
        return cityLatitude;
    }

    public void setCityLatitude(double cityLatitude) {
        this.cityLatitude = cityLatitude;
    }

    public double getCityLongitude() {
        return cityLongitude;
    }

    public void setCityLongitude(double cityLongitude) {
        this.cityLongitude = cityLongitude;
    }

    @Override
    public String toString() {
        // Guards the null name so callers of toString never receive null.
        return cityName == null ? "" : cityName;
    }
}
