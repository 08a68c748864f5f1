/*
 * Declares Retrofit calls to the homelink service: authenticating, listing a home's extension
 * devices, binding devices to users, changing users' device authority and adding a device. Bodies
 * are JSON Strings, and replies come back raw as Call<String>.
 */
package cn.aldevia.estate.api.interfaces.home;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Homelink 相关接口。
 */
public interface ISHHomeLinkApi {

    @Headers("Content-Type: application/json")
    @POST("/v2/homelink/auth")
    Call<String> postHomeLinkAuth(@Body String body);

    /**
     * 获取家庭关联的 extension 设备
     */
    @Headers("Content-Type: application/json")
    @GET("/v2/homelink/home/{home_id}/devices")
    Call<String> getHomeLinkDevices(@Path("home_id") String home_id);

    /**
     * 绑定 extension 设备
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/homelink/device/users/bind")
    Call<String> postHomeLinkBindDevice(@Body String body);

    /**
     * 修改用户的 extension 设备授权
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/homelink/device/users/auth")
    Call<String> postHomeLinkModifyUsersDeviceAuthority(@Body String body);

    /**
     * Adding goes to product/device/add, apart from the device/users paths used to bind and
     * authorise.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/homelink/product/device/add")
    Call<String> postHomeLinkAddExtDevice(@Body String body);

}
