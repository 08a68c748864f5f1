/*
 * Declares three Retrofit calls for the /v2/xfile paths, each returning the response body as a
 * String.
 */
package cn.aldevia.api.apis;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * 文件服务接口。上传时文件参数（JSON）以URL安全Base64放在路径中，文件内容为请求体。
 */
public interface IOtherApi {

    /**
     * Has no fixed Content-Type header, so the media type comes from the RequestBody the caller
     * builds.
     */
    @POST("/v2/xfile/upload/{param}")
    Call<String> postXFileUpload(@Path("param") String param, @Body RequestBody file);

    @Headers("Content-Type: application/json")
    @GET("/v2/xfile/download/{sign}")
    Call<String> getXFileDownload(@Path("sign") String sign);

    @Headers("Content-Type: application/json")
    @PUT("/v2/xfile/information")
    Call<String> putXFileModifyInformation(@Body String body);
}
