/*
 * Gson model of one country with its code, name, coordinates and a count.
 */
package cn.aldevia.estate.api.models.geographyapi;

import com.google.gson.annotations.SerializedName;

public class GeographyCountry {
    @SerializedName("country_code")
    public String countryCode;
    @SerializedName("country_name")
    public String countryName;
    @SerializedName("country_latitude")
    public double countryLatitude;
    @SerializedName("country_longitude")
    public double countryLongitude;
    /**
     * Unannotated, so with Gson's default naming the JSON key is count; an absent key leaves 0.
     */
    public int count;
}
