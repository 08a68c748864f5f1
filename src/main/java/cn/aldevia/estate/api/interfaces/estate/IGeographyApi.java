/*
 * Retrofit endpoints for geography lookups; each is a POST that declares JSON and returns the raw
 * reply as a String.
 */
package cn.aldevia.estate.api.interfaces.estate;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 地理信息接口（国家、省、市）
 */
public interface IGeographyApi {

    /**
     * The only call with no body; the other three post a JSON string built by the caller.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/geography/cities")
    Call<String> postGeographyGetAllCities();

    @Headers("Content-Type: application/json")
    @POST("/v2/geography/detail")
    Call<String> postGeographyGetGeographyDetail(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/geography/details")
    Call<String> postGeographyGetGeographiesDetail(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/geography/geographies")
    Call<String> postGeographyGetGeographies(@Body String body);
}
