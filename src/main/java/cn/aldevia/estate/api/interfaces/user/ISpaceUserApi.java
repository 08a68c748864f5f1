/*
 * Retrofit endpoints for identity certificates: a file upload, reads of a file or a certificate by
 * id, manual and automatic applications, and a list query, each returning the raw reply String.
 */
package cn.aldevia.estate.api.interfaces.user;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 用户身份认证接口（证件文件上传、认证申请、认证记录）
 */
public interface ISpaceUserApi {

    /**
     * 文件参数（JSON，含 data_type）以URL安全Base64放在路径中，文件内容为请求体
     */
    @POST("/v2/user/identify-certificate/files/{param}")
    Call<String> postUserUploadIdentifyCertificateFile(@Path("param") String param, @Body RequestBody file);

    /**
     * Reads an uploaded file back by the file_id in the path; unlike the upload, it sends a JSON
     * content type header and no body.
     */
    @Headers("Content-Type: application/json")
    @GET("/v2/user/identify-certificate/files/{file_id}")
    Call<String> getUserIdentifyCertificateFile(@Path("file_id") String file_id);

    @Headers("Content-Type: application/json")
    @GET("/v2/user/identify-certificate/{certificate_id}")
    Call<String> getUserIdentifyCertificate(@Path("certificate_id") String certificate_id);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/identify-certificate/application")
    Call<String> postUserIdentifyCertificateApplication(@Body String body);

    /**
     * Takes the same caller-built JSON body as the manual application; only the path differs.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/user/identify-certificate/auto-application")
    Call<String> postUserAutoIdentifyCertificateApplication(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/user/identify-certificates")
    Call<String> postUserGetIdentifyCertificates(@Body String body);
}
