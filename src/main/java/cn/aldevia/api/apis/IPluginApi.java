/*
 * Declares four Retrofit calls under /v2/plugin that return the response body as a String.
 */
package cn.aldevia.api.apis;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 插件接口：应用令牌、安装包版本、启动页图片
 */
public interface IPluginApi {

    /**
     * Despite the get prefix, this is a POST carrying a JSON body.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/plugin/apply-token")
    Call<String> getPluginApplyToken(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/plugin/verify-token")
    Call<String> postPluginVerifyToken(@Body String body);

    /**
     * app_id fills the path and corp_id is appended as a query parameter; Retrofit leaves out a
     * query parameter whose value is null.
     */
    @Headers("Content-Type: application/json")
    @GET("/v2/plugin/app/{app_id}/apk/latest")
    Call<String> getPluginApkLatestVersion(@Path("app_id") String app_id, @Query("corp_id") String corp_id);

    @Headers("Content-Type: application/json")
    @POST("/v2/plugin/splash-picture")
    Call<String> postPluginGetSplashWndPictureInfo(@Body String body);
}
