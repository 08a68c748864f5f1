package cn.aldevia.api.base;

import androidx.annotation.NonNull;

import okhttp3.OkHttpClient;

/**
 * Configures the OkHttp client before Restful adds its own interceptors.
 */
public interface INetworkClientProcessor {

    void processorClient(@NonNull OkHttpClient.Builder builder);
}
