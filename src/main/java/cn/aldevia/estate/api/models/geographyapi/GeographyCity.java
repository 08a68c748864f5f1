/*
 * Gson model of one city: its code, name and coordinates, read from snake_case JSON keys.
 */
package cn.aldevia.estate.api.models.geographyapi;

import com.google.gson.annotations.SerializedName;

public class GeographyCity {
    @SerializedName("city_code")
    public String cityCode;
    @SerializedName("city_name")
    public String cityName;
    /**
     * Primitive double, so a missing key leaves 0.0 rather than null.
     */
    @SerializedName("city_latitude")
    public double cityLatitude;
    @SerializedName("city_longitude")
    public double cityLongitude;
}
