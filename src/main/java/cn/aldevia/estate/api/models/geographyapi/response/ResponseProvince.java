/*
 * Provinces of one country: the parent country's code, name and coordinates accompany the province
 * list, the same shape as the city response one level up.
 */
package cn.aldevia.estate.api.models.geographyapi.response;

import cn.aldevia.estate.api.models.geographyapi.GeographyProvince;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseProvince {
    @SerializedName("country_code")
    public String countryCode;
    @SerializedName("country_name")
    public String countryName;
    @SerializedName("country_latitude")
    public double countryLatitude;
    @SerializedName("country_longitude")
    public double countryLongitude;
    public List<GeographyProvince> list;
}
