/*
 * Cities of one province: the parent country and province fields, with their coordinates, sit
 * beside the list of city entries, so the caller gets the whole path down to the cities in one
 * object.
 */
package cn.aldevia.estate.api.models.geographyapi.response;

import cn.aldevia.estate.api.models.geographyapi.GeographyCity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseCity {
    @SerializedName("country_code")
    public String countryCode;
    @SerializedName("country_name")
    public String countryName;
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
    /**
     * Stays null if the key is absent, while an empty JSON array gives an empty list, so callers
     * should check both.
     */
    public List<GeographyCity> list;
}
