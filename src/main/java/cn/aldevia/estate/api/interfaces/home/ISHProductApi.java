/*
 * Retrofit endpoint that reads a product's thing model by product id with a GET and returns the
 * raw reply String.
 */
package cn.aldevia.estate.api.interfaces.home;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

/**
 * 产品物模型接口
 */
public interface ISHProductApi {

    @Headers("Content-Type: application/json")
    @GET("/v2/product/{product_id}/thing-model")
    Call<String> getThingsModel(@Path("product_id") String product_id);
}
