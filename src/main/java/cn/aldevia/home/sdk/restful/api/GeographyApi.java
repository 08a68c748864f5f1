/*
 * Gson-mapped response types for countries, provinces and cities. All of them share code, name,
 * latitude and longitude, and provinces and cities add the parent's code under country_code or
 * province_code.
 */
package cn.aldevia.home.sdk.restful.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 地理区域（国家、省、市）的应答。一条记录属于哪一级由它带的上级编码区分：有 province_code 的是市，
 * 有 country_code 的是省，都没有的是国家。
 */
public class GeographyApi {

    public static class GeographyResponse implements Serializable {
        public String code;
        public String name;
        /**
         * These are primitive doubles, so a missing JSON field leaves 0.0 rather than null.
         */
        public double latitude;
        public double longitude;
    }

    public static class CountryResponse extends GeographyResponse {
    }

    public static class ProvinceResponse extends GeographyResponse {
        @SerializedName("country_code")
        public String countryCode;
    }

    public static class CityResponse extends GeographyResponse {
        @SerializedName("province_code")
        public String provinceCode;
    }
}
