/*
 * Gson model of one province with its code, name, coordinates and a count.
 */
package cn.aldevia.estate.api.models.geographyapi;

import com.google.gson.annotations.SerializedName;

public class GeographyProvince {
    @SerializedName("province_code")
    public String provinceCode;
    @SerializedName("province_name")
    public String provinceName;
    @SerializedName("province_latitude")
    public double provinceLatitude;
    @SerializedName("province_longitude")
    public double provinceLongitude;
    /**
     * Unannotated int read under its field name; an absent key leaves 0.
     */
    public int count;
}
