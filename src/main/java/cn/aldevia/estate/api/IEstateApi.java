/*
 * Declares estate-side HTTP endpoints for Retrofit: intercom devices, video streams, bands and
 * geofences, information release, platform auth and owners, home-page services, weather and
 * elevator authorisation. Each method only returns a Call, which sends nothing until it is
 * executed or enqueued. Bodies and replies are plain Strings, so callers build and parse the JSON
 * themselves. Methods with @Url take their whole path from the caller instead of a fixed one here.
 */
package cn.aldevia.estate.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface IEstateApi {
    //云对讲
    @Headers({"Content-Type: application/json"})
    @POST("/v1/xlink-zensun-rest/PushCommunityAddressInfos/addressInfos/list")
    Call<String> postIntercomGetIntercomDevices(@Body String body);

    //监控相关接口
    @GET("/v2/service/video-surveillance-2/user/{user_id}/grant-devices")
    @Headers({"Content-Type: application/json"})
    Call<String> getMonitorGetMonitors(@Path("user_id")String user_id,@Query("offset")int offset,@Query("limit")int limit);

    /**
     * device_id goes in the query string and the token in the Access-Token header, beside the JSON
     * body string.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/service/video-surveillance-2/stream")
    Call<String> postMonitorGetVideo(@Header("Access-Token") String accessToken,@Query("device_id")int deviceId,@Body String  body);

    /**
     * Uses the stream path plus /touch with the same token and device_id; a Retrofit Call runs
     * only once, so each repeat needs a new call of this method or a clone.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/service/video-surveillance-2/stream/touch")
    Call<String> postMonitorKeepVideoAlive(@Header("Access-Token") String accessToken,@Query("device_id")int deviceId,@Body String  body);

    //手环
    @POST
    @Headers("Content-Type: application/json")
    Call<String> postBandAddBand(@Url String path, @Body String body);

    /**
     * user_id is a String query parameter, so a null userId is left out of the URL rather than
     * sent.
     */
    @GET
    @Headers("Content-Type: application/json")
    Call<String> getBandGetBandList(@Url String path, @Query("user_id") String userId);

    /**
     * Every map entry becomes its own query parameter; Retrofit rejects a null key or value in the
     * map when the request is built.
     */
    @GET
    @Headers("Content-Type: application/json")
    Call<String> getBandGetTargetBandInfo(@Url String path, @QueryMap Map<String, String> options);

    /**
     * This DELETE carries no body, so the path argument alone identifies which band is removed.
     */
    @DELETE
    @Headers("Content-Type: application/json")
    Call<String> deleteBandRemoveBand(@Url String path);

    @PUT
    @Headers("Content-Type: application/json")
    Call<String> putBandUpdateBandName(@Url String path, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/service/video-surveillance-2/{project_id}/devices")
    Call<String> postBandGetBandMonitorList(@Header("Access-Token") String token, @Path("project_id") String projectId, @Body String body);

    @Headers("Content-Type: application/json")
    @POST
    Call<String> postBandAddGeoFence(@Url String path, @Body String body);

    @PUT
    @Headers("Content-Type: application/json")
    Call<String> putBandSwitchGeoFence(@Url String path, @Body String body);

    /**
     * Removal is sent as a POST with a body rather than a DELETE, so the body string describes
     * which geofence goes.
     */
    @Headers("Content-Type: application/json")
    @POST
    Call<String> postBandRemoveGeoFence(@Url String path, @Body String body);

    @Headers("Content-Type: application/json")
    @POST
    Call<String> postBandGetBandAlarmList(@Url String path, @Body String body);

    @Headers("Content-Type: application/json")
    @PUT
    Call<String> putBandSetBandAlarmRead(@Url String path, @Body String body);

    //消息管理
    @Headers("Content-Type: application/json")
    @POST("/v2/information-release/{project_id}/terminal/{release_point_id}/informations")
    Call<String> postInformationGetInformationList(@Path("project_id") String privateProjectId,@Path("release_point_id") String releasePointId, @Body String options);

    /**
     * Marks chosen items read by listing them in the body, while
     * putInformationSetAllInformationRead below hits the all/read path and sends no body at all.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v2/information-release/{project_id}/informations/read")
    Call<String> putInformationSetInformationRead(@Path("project_id") String privateProjectId, @Body String options);

    @Headers("Content-Type: application/json")
    @PUT("/v2/information-release/{project_id}/informations/all/read")
    Call<String> putInformationSetAllInformationRead(@Path("project_id") String privateProjectId);

    //平台接口
    @Headers("Content-Type: application/json")
    @POST("/v2/accesskey_auth")
    Call<String> postPlatformExchangeAuth(@Body String body);

    //平台用户接口
    @Headers("Content-Type: application/json")
    @POST("/v3/realty-master-data/owners")
    Call<String> postGetPlatformPerson(@Header("Access-Token") String accessToken,@Body String body);

    //服务接口
    @Headers("Content-Type: application/json")
    @GET("/v2/homes/first-page-services")
    Call<String> getServiceGetServices(@Query("type") int type, @QueryMap Map<String, Object> options);

    /**
     * Shares the path and type query with getServiceGetServices; the saved list travels in the
     * body while options stay query parameters.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v2/homes/first-page-services")
    Call<String> putServiceSaveServices(@Query("type") int type, @QueryMap Map<String, Object> options, @Body String body);

    //天气接口
    @Headers("Content-Type: application/json")
    @GET("/v2/weather/newest_weather")
    Call<String> getWeatherGetNewestWeather(@Query("country_code") String countryCode,@Query("province_code") String provinceCode,@Query("city_code") String cityCode);

    @Headers("Content-Type: application/json")
    @GET("/v2/weather/newest_air")
    Call<String> getWeatherGetNewestAirQuality(@Query("country_code") String countryCode,@Query("province_code") String provinceCode,@Query("city_code") String cityCode);

    @Headers("Content-Type: application/json")
    @POST("/v1/xlink-lift-rest/liftAuthorrizeControl/liftAuthorrizeList")
    Call<String> postElevatorGetAuthorizedElevators(@Body String body);
}
