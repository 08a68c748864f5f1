/*
 * Gson model that flattens a region's country, province and city levels into one object, each
 * level with its own code, name and coordinates; the all-cities response returns a list of these.
 */
package cn.aldevia.estate.api.models.geographyapi;

import com.google.gson.annotations.SerializedName;

public class GeographyDetail {
    @SerializedName("country_code")
    public String countryCode;
    @SerializedName("country_name")
    public String countryName;
    /**
     * All coordinates are primitive doubles, so a level missing from the JSON leaves 0.0 instead
     * of null, which a caller cannot tell apart from a real zero coordinate.
     */
    @SerializedName("country_latitude")
    public double countryLatitude;
    @SerializedName("country_longitude")
    public double countryLongitude;
    @SerializedName("province_code")
    public String provinceCode;
    @SerializedName("province_name")
    public String provinceName;
    @SerializedName("province_latitude")
    public double provinceLatitude;
    @SerializedName("province_longitude")
    public double provinceLongitude;
    @SerializedName("city_code")
    public String cityCode;
    @SerializedName("city_name")
    public String cityName;
    @SerializedName("city_latitude")
    public double cityLatitude;
    @SerializedName("city_longitude")
    public double cityLongitude;
}
