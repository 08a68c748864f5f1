/*
 * Generic Retrofit calls in which the caller supplies the full address, the headers and the query
 * parameters, with optional string bodies. They cover GET, DELETE, POST and PUT, and DELETE can
 * also carry a body. Every response comes back as text.
 */
package cn.aldevia.api.apis;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 通用请求：地址、请求头、查询参数均由调用方给出
 */
public interface ICommonApi {

    @GET
    Call<String> commonGet(@Url String path, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params);

    @DELETE
    Call<String> commonDelete(@Url String path, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params);

    @POST
    Call<String> commonPost(@Url String path, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params, @Body String body);

    @PUT
    Call<String> commonPut(@Url String path, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params, @Body String body);

    @HTTP(method = "DELETE", hasBody = true)
    Call<String> commonDeleteWithBody(@Url String path, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params, @Body String body);
}
