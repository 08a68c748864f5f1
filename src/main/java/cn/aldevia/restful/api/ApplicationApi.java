/*
 * Retrofit service for the app-side endpoints, created once by XLinkRestful and reached through
 * getApplicationApi; every call passes through its AccessTokenInterceptor. Relative paths resolve
 * under the configured base URL, typed bodies and replies go through the enum-aware Gson, and
 * String ones are sent and returned as raw text by the scalars converter.
 */
package cn.aldevia.restful.api;

import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.restful.api.app.ThirdPartyAuthApi;
import cn.aldevia.restful.api.app.UserApi;
import cn.aldevia.restful.api.app.UserAuthApi;
import cn.aldevia.restful.api.app.UserMessageApi;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 应用端 REST 接口
 */
public interface ApplicationApi {

    // ---------------- 认证 ----------------

    @POST("v2/user_auth_sms")
    Call<UserAuthApi.UserSmsAuthResponse> authorizeSmsUser(@Body UserAuthApi.UserSmsAuthRequest request);

    /**
     * Sent through the token interceptor like every call here, with an empty Access-Token when the
     * provider has none.
     */
    @POST("v2/user_auth")
    Call<UserAuthApi.UserAuthResponse> authorizeUser(@Body UserAuthApi.UserAuthRequest request);

    @POST("v2/user_auth_third")
    Call<ThirdPartyAuthApi.AuthResponse> authorizeThirdPartyUser(@Body ThirdPartyAuthApi.AuthRequest request);

    /**
     * Same endpoint refreshAccessToken calls directly; a 403 here is returned without another
     * refresh because its path ends with the refresh path.
     */
    @POST("v2/user/token/refresh")
    Call<UserApi.TokenRefreshResponse> refreshToken(@Body UserApi.TokenRefreshRequest request);

    // ---------------- 用户 ----------------

    @GET("v2/user/{user_id}")
    Call<UserApi.UserInfoResponse> getUserInfo(@Path("user_id") int userId);

    /**
     * json is raw JSON text passed through unchanged, and the reply is raw text as well.
     */
    @POST("v2/user/{user_id}/property")
    Call<String> setUserProperty(@Path("user_id") int userId, @Body String json);

    @GET("v2/user/{user_id}/property")
    Call<String> getUserProperty(@Path("user_id") int userId);

    /**
     * Reply read as raw text.
     */
    @POST("v2/user/{user_id}/alipush-register")
    Call<String> postUserRegisterAlipush(@Path("user_id") int userId, @Body UserMessageApi.RegisterAlipushRequest request);

    // ---------------- 设备 ----------------

    /**
     * 订阅局域网内新添加的设备（云端按产品与 mac 找到或登记该设备），应答为设备信息
     */
    @POST("v2/user/{user_id}/register_subscribe")
    Call<DeviceApi.DeviceResponse> registerSubscribeDevice(@Path("user_id") int userId, @Body DeviceApi.RegisterSubscribeRequest request);

    @POST("v2/user/{user_id}/unsubscribe")
    Call<String> unSubscribeDevice(@Path("user_id") int userId, @Body DeviceApi.UnSubscribeRequest request);

    /**
     * Each element of filter becomes its own filter query parameter; a null array adds none.
     */
    @GET("v2/user/{user_id}/subscribe/devices")
    Call<DeviceApi.SubscribeDevicesResponse> getSubscribeDeviceList(@Path("user_id") int userId, @Query("version") int version,
                                                                    @Query("filter") String[] filter);

    @GET("v2/home/{home_id}/devices")
    Call<HomeApi.HomeDevicesResponse> getHomeDeviceList(@Path("home_id") String homeId);

    @POST("v2/user/{user_id}/devices_online")
    Call<DeviceApi.DeviceOnlineStateResponse> postQueryDevicesOnlineState(@Path("user_id") int userId, @Body DeviceApi.DeviceOnlineStateRequest request);

    @GET("v2/product/{product_id}/device/{device_id}")
    Call<DeviceApi.DeviceResponse> getDeviceInfo(@Path("product_id") String productId, @Path("device_id") int deviceId);

    /**
     * The reply is a top-level JSON array.
     */
    @GET("v2/product/{product_id}/datapoints")
    Call<List<DeviceApi.DataPointsResponse>> getDataPointList(@Path("product_id") String productId);

    // ---------------- 配对信息 ----------------

    @POST("v2/user/{user_id}/subscribe/info/{device_id}")
    Call<DeviceApi.DeviceInfo> postDeviceSubscribedInfo(@Path("user_id") int userId, @Path("device_id") int deviceId,
                                                        @Body DeviceApi.SubscribedInfo info);

    @GET("v2/user/{user_id}/subscribe/info/{device_id}")
    Call<DeviceApi.DeviceInfo> getDeviceSubscribedInfo(@Path("user_id") int userId, @Path("device_id") int deviceId);

    /**
     * 删除 fields 列出的订阅信息，例如 ["pairing"]
     */
    @PUT("v2/user/{user_id}/subscribe/info/{device_id}")
    Call<String> deleteDeviceSubscribedInfo(@Path("user_id") int userId, @Path("device_id") int deviceId, @Body String[] fields);

    /**
     * The reply wraps the matching entries together with a count.
     */
    @POST("v2/user/{user_id}/subscribe/infos")
    Call<DeviceApi.ListResponse<DeviceApi.DeviceInfo>> postQueryDeviceSubscribedInfos(@Path("user_id") int userId, @Body DeviceApi.QueryDeviceInfos request);
}
