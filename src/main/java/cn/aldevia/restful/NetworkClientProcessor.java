package cn.aldevia.restful;

import okhttp3.OkHttpClient;

/**
 * 在 REST 客户端建好之前修改它的 OkHttp 配置（超时、证书、代理、额外拦截器等）
 */
public interface NetworkClientProcessor {

    void onCreateClient(OkHttpClient.Builder builder);
}
