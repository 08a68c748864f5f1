/*
 * Sends requests to any path through the generic ICommonApi, passing the caller's headers and
 * query parameters along. POST, PUT and DELETE with a body force Content-Type: application/json,
 * while GET and plain DELETE send the headers unchanged. Each method returns a Call that is not
 * yet executed.
 */
package cn.aldevia.api.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.apis.ICommonApi;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class CommonRestful {

    private ICommonApi commonApi;

    public CommonRestful(ICommonApi api) {
        commonApi = api;
    }

    @NonNull
    public Call<String> doGet(@NonNull String path, @Nullable Map<String, String> headers,
                              @Nullable  Map<String, String> params) {
        return commonApi.commonGet(path, headers, params);
    }

    @NonNull
    public Call<String> doDelete(@NonNull String path, @Nullable Map<String, String> headers,
                                 @Nullable Map<String, String> params) {
        return commonApi.commonDelete(path, headers, params);
    }

    @NonNull
    public Call<String> commonDeleteWithBody(@NonNull String path,@Nullable Map<String, String> headers,
                                     @Nullable Map<String, String> params, @NonNull String body) {
        // Unlike doDelete, this variant carries a body, so the JSON content type is added.
        return commonApi.commonDeleteWithBody(path, wrapJsonHeader(headers),  params, body);
    }

    @NonNull
    public Call<String> doPost(@NonNull String path, @Nullable Map<String, String> headers,
            @Nullable Map<String, String> params, @Nullable String body) {
        return commonApi.commonPost(path, wrapJsonHeader(headers),  params, body);
    }


    @NonNull
    public Call<String> doPut( @NonNull String path,@Nullable Map<String, String> headers,
            @Nullable Map<String, String> params,@Nullable String body) {
        return commonApi.commonPut(path, wrapJsonHeader(headers),  params, body);
    }

    /**
     * A non-null map is changed in place and returned, so a reused map keeps the JSON Content-Type
     * and any earlier value is replaced. A null map gets a fresh HashMap, and an unmodifiable map
     * makes put throw UnsupportedOperationException.
     */
    @NonNull
    private Map<String, String> wrapJsonHeader(@Nullable Map<String, String> headers) {
        if(headers == null) {
            headers = new HashMap<>();
        }
        headers.put("Content-Type", "application/json");
        return headers;
    }
}
