/*
 * Retrofit declarations for the device, sharing and product endpoints. Each call sets Content-Type
 * to application/json, including the GET and DELETE calls. Bodies are passed as strings that are
 * already JSON, and every reply is returned as text for the caller to parse. Ids go into the URL
 * through @Path, so the caller supplies them and Retrofit encodes them.
 */
package cn.aldevia.api.apis;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Device endpoints (subscription, properties, sharing, product info). Bodies are ready-built JSON
 * strings and results are returned as text.
 */
public interface IDeviceApi {

    /**
     * Each options entry becomes a query parameter. Because the path begins with "/", Retrofit
     * keeps only the base URL's host and drops any path in that URL; the same applies to every
     * call here.
     */
    @Headers("Content-Type: application/json")
    @GET("/v2/user/{user_id}/subscribe/devices")
    Call<String> getDeviceSubscribeDevices(@Path("user_id") int user_id, @QueryMap Map<String, Object> options);

    /**
     * Two path ids: the user and the gateway whose subscribed devices are listed.
     */
    @Headers("Content-Type: application/json")
    @GET("/v2/user/{user_id}/subscribe/gateway/{gateway_id}/devices")
    Call<String> getDeviceSubscribedDeviceByGatewayId(@Path("user_id") int user_id, @Path("gateway_id") int gateway_id);

    /**
     * Subscribes through the body JSON; this call and the QR-code one both post to paths under the
     * user id.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/subscribe_by_sn")
    Call<String> postDeviceSubscribeBySn(@Path("user_id") int user_id, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/qrcode_subscribe")
    Call<String> postDeviceQRCodeSubscribe(@Path("user_id") int user_id, @Body String body);

    @Headers("Content-Type: application/json")
    @GET("/v2/user/{user_id}/subscribe/{device_id}/users")
    Call<String> getDeviceSubscribeUsers(@Path("user_id") int user_id, @Path("device_id") int device_id);

    @Headers("Content-Type: application/json")
    @GET("/v2/product/{product_id}/device/{device_id}/property")
    Call<String> getDeviceProperties(@Path("product_id") String product_id, @Path("device_id") int device_id);

    /**
     * The same property path is reached with GET, POST and PUT. Only the HTTP method separates
     * reading, setting and modifying.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/product/{product_id}/device/{device_id}/property")
    Call<String> postDeviceSetProperties(@Path("product_id") String product_id, @Path("device_id") int device_id, @Body String body);

    @Headers("Content-Type: application/json")
    @PUT("/v2/product/{product_id}/device/{device_id}/property")
    Call<String> putModifyDeviceProperty(@Path("product_id") String product_id, @Path("device_id") int device_id, @Body String body);

    /**
     * A single property is removed by its key, which is placed in the last path segment.
     */
    @Headers("Content-Type: application/json")
    @DELETE("/v2/product/{product_id}/device/{device_id}/property/{key}")
    Call<String> deleteDeviceProperty(@Path("product_id") String product_id, @Path("device_id") int device_id, @Path("key") String key);

    /**
     * The four share calls post only a body, with no id in the path, so whatever identifies the
     * share has to be inside the JSON.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/share/device")
    Call<String> postDeviceShareDevice(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/share/device/cancel")
    Call<String> postDeviceCancelShare(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/share/device/accept")
    Call<String> postDeviceAcceptShare(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/share/device/deny")
    Call<String> postDeviceDenyShare(@Body String body);

    /**
     * The share list path has two methods: GET without a body, and POST with body JSON.
     */
    @Headers("Content-Type: application/json")
    @GET("/v2/share/device/list")
    Call<String> getDeviceShareDevices();

    @Headers("Content-Type: application/json")
    @POST("/v2/share/device/list")
    Call<String> postDeviceGetShareDevices(@Body String body);

    /**
     * Deletes one record by the invite code in the path. The POST variant below carries what to
     * delete in its body instead.
     */
    @Headers("Content-Type: application/json")
    @DELETE("/v2/share/device/delete/{invite_code}")
    Call<String> deleteDeviceShareRecord(@Path("invite_code") String invite_code);

    @Headers("Content-Type: application/json")
    @POST("/v2/share/device/delete")
    Call<String> postDeviceDeleteShareRecords(@Body String body);

    @Headers("Content-Type: application/json")
    @GET("/v2/product/{product_id}/datapoints")
    Call<String> getDeviceGetProductDataPoints(@Path("product_id") String product_id);

    @Headers("Content-Type: application/json")
    @GET("/v2/product/{product_id}/property")
    Call<String> getDeviceProductProperty(@Path("product_id") String product_id);

    /**
     * Alarm logs are fetched with POST so that the request can carry a JSON body.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/product/{product_id}/device/{device_id}/alarm_logs")
    Call<String> postDeviceGetDeviceAlarmLogs(@Path("product_id") String product_id, @Path("device_id") int device_id, @Body String body);

    @Headers("Content-Type: application/json")
    @GET("/v2/product/{product_id}/device/{device_id}/geography")
    Call<String> getDeviceGeography(@Path("product_id") String product_id, @Path("device_id") int device_id);

    @Headers("Content-Type: application/json")
    @GET("/v2/product/{product_id}/device/{device_id}")
    Call<String> getDeviceProductDeviceInfo(@Path("product_id") String product_id, @Path("device_id") int device_id);

    /**
     * PUT on the device info path modifies it; the GET on the same path reads it.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v2/product/{product_id}/device/{device_id}")
    Call<String> putDeviceModifyProductDeviceInfo(@Path("product_id") String product_id, @Path("device_id") int device_id, @Body String body);

    /**
     * A command is addressed by device id alone, without the product id.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/device/{device_id}/command")
    Call<String> postDeviceSetCommandDataPoint(@Path("device_id") int device_id, @Body String body);
}
