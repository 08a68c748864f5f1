/*
 * A singleton helper that builds the network stack and reads errors from responses.
 * createDefaultRetrofitBuilder chains the pieces: it adds an optional access-token interceptor,
 * builds the client in createOkHttpClient, and passes it to createRetrofitBuilder, which fixes the
 * order of converter factories. Shared Gson instances and JSON request bodies come from here too.
 * Request serialization goes through a swappable parse processor that falls back to a default. For
 * failed Retrofit or OkHttp responses, the error body is read without consuming it, parsed by
 * ApiErrorHandler, and can optionally fall back to the HTTP status.
 */
package cn.aldevia.api.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.interceptors.XLinkAccessTokenInterceptor;
import cn.aldevia.api.model.common.Error;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 帮助工具类，提供Gson，Retrofit实例工厂等能力
 */
public class Restful {
    /**
     * The default processor, which unregisterJsonParseProcessor restores.
     */
    private final static IJsonParseProcessor INSTANCE = new DefaultJsonParseProcessor();

    /**
     * Only one Restful instance exists, so registering a processor changes serialization for every
     * caller of toJsonRequest.
     */
    private IJsonParseProcessor parseProcessor = INSTANCE;

    /**
     * The JVM initializes this holder class on first access. The singleton and both Gson instances
     * are therefore created lazily, and class initialization guarantees each is created exactly
     * once.
     */
    private static final class Holder {
        private static final Restful sInstance = new Restful();
        /**
         * A plain GsonBuilder leaves null fields out when serializing, while the instance below
         * writes them as JSON null.
         */
        private static final Gson sGson = new GsonBuilder().create();
        private static final Gson sGsonSerialNulls = new GsonBuilder().serializeNulls().create();
    }

    private Restful() {
    }

    public static Restful getInstance() {
        return Holder.sInstance;
    }

    /**
     * 注册JSON解析处理器，不设置则使用默认
     */
    public void registerJsonParseProcessor(@NonNull IJsonParseProcessor parseProcessor) {
        this.parseProcessor = parseProcessor;
    }

    /**
     * 卸载解析处理器，回退到默认
     */
    public void unregisterJsonParseProcessor() {
        parseProcessor = INSTANCE;
    }

    /**
     * 对象转JSON字符串
     */
    @NonNull
    public String toJsonRequest(@Nullable Object request) {
        return parseProcessor.toJsonRequest(request);
    }

    /**
     * 忽略null值
     */
    @NonNull
    public Gson getDefaultGson() {
        return Holder.sGson;
    }

    /**
     * 序列化包含null的字段
     */
    @NonNull
    public Gson getDefaultSerialNullsGson() {
        return Holder.sGsonSerialNulls;
    }

    /**
     * 通用的Retrofit工厂,使用了默认的authProcessor处理Accesstoken
     */
    @NonNull
    public Retrofit.Builder createDefaultRetrofitBuilder(@NonNull String baseUrl, @Nullable INetworkClientProcessor networkClientProcessor, @Nullable IAuthProcessor authProcessor) {
        // Stays null when there is no auth processor. createOkHttpClient accepts a null list and
        // then adds no interceptors.
        List<? extends Interceptor> interceptors = null;

        if (authProcessor != null) {
            interceptors = Arrays.asList(new XLinkAccessTokenInterceptor(authProcessor));
        }

        OkHttpClient client = createOkHttpClient(networkClientProcessor, interceptors);

        // The default builder adds no custom converter factories.
        return createRetrofitBuilder(baseUrl, null, client);
    }

    /**
     * Retrofit工厂
     *
     * @param customConverterFactories 自定义转换工厂(添加在GsonConverterFactory之前)
     * @param client                   自定义OkHttp客户端
     */
    @NonNull
    public Retrofit.Builder createRetrofitBuilder(@NonNull String baseUrl, @Nullable List<? extends Converter.Factory> customConverterFactories, @NonNull OkHttpClient client) {
        // Retrofit tries converter factories in the order they were added and uses the first one
        // that returns a converter. Scalars therefore handles String and primitive bodies first,
        // custom factories come next, and Gson, which takes every type, comes last.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create());

        if (customConverterFactories != null) {
            for (Converter.Factory item : customConverterFactories) {
                if (item != null) {
                    builder.addConverterFactory(item);
                }
            }
        }

        // Uses the Gson that omits nulls, so null fields are left out of request bodies built by
        // Retrofit.
        builder.addConverterFactory(GsonConverterFactory.create(getDefaultGson()));
        builder.client(client);

        return builder;
    }

    /**
     * 请求客户端创建工厂
     */
    @NonNull
    public OkHttpClient createOkHttpClient(@Nullable INetworkClientProcessor networkClientProcessor, @Nullable List<? extends Interceptor> customInterceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Runs before the custom interceptors are added. OkHttp runs application interceptors in
        // the order they were added, so interceptors added here run before the custom ones.
        if (networkClientProcessor != null) {
            networkClientProcessor.processorClient(builder);
        }

        if (customInterceptors != null) {
            for (Interceptor interceptor : customInterceptors) {
                if (interceptor != null) {
                    builder.addInterceptor(interceptor);
                }
            }
        }

        return builder.build();
    }

    /**
     * 创建json格式的请求体
     */
    @NonNull
    public RequestBody createJsonRequestBody(@NonNull String json) {
        // OkHttp encodes the string with the charset named in this media type, which is UTF-8.
        MediaType TYPE_JSON = MediaType.parse("application/json;charset=UTF-8");
        return RequestBody.create(TYPE_JSON, json);
    }

    /**
     * 从Error的响应中获取ERROR对象(包含错误码和错误文案)
     *
     * @param attachHttpError 是否联合http 错误码
     */
    @Nullable
    public cn.aldevia.api.model.common.Error getErrorFromResponse(Object targetResponse, boolean attachHttpError) {
        Error error = null;

        // Reads the error body first. The HTTP status is only used when parsing yields null and
        // the caller asked for it.
        String responseJson = getErrorBodyStringFromResponse(targetResponse);
        error = ApiErrorHandler.parseError(responseJson);

        // 如果无法从负载里获取到详尽的错误内容，使用http status的错误代码
        if (error == null && attachHttpError) {
            error = getHttpCodeErrorFromResponse(targetResponse);
        }
        return error;
    }

    /**
     * 从HTTP 状态码里面获取错误描述
     */
    @Nullable
    public Error getHttpCodeErrorFromResponse(Object targetResponse) {
        Error error = null;

        // Only Retrofit and OkHttp responses are recognised; any other object yields null. For
        // example, a response with status 403 and reason phrase Forbidden gives Error("Forbidden",
        // 403).
        if (targetResponse instanceof retrofit2.Response) {
            retrofit2.Response response = (retrofit2.Response) targetResponse;
            error = new Error(response.message(), response.code());
        } else if (targetResponse instanceof okhttp3.Response) {
            okhttp3.Response response = (okhttp3.Response) targetResponse;
            error = new Error(response.message(), response.code());
        }

        return error;
    }

    /**
     * 从响应中获取错误内容字符串
     */
    @Nullable
    public String getErrorBodyStringFromResponse(Object targetResponse) {
        String responseJson = null;

        if (targetResponse instanceof retrofit2.Response) {
            retrofit2.Response response = (retrofit2.Response) targetResponse;
            // For Retrofit, only a non-2xx response's errorBody is read, and successful responses
            // give null. For OkHttp, the body is read whatever the status.
            if (!response.isSuccessful()) {
                try {
                    responseJson = cloneResponseBodyString(response.errorBody());
                } catch (Exception ignore) {

                }
            }
        } else if (targetResponse instanceof okhttp3.Response) {
            try {
                okhttp3.Response response = (okhttp3.Response) targetResponse;
                responseJson = cloneResponseBodyString(response.body());
            } catch (Exception ignore) {

            }
        }

        return responseJson;
    }

    @Nullable
    public String cloneResponseBodyString(ResponseBody responseBody) {
        String json = null;

        try {
            BufferedSource source = responseBody.source();
            // Pulls the whole body into the source's buffer. Reading a clone leaves the original
            // bytes in place, so the body can still be consumed by whoever later receives the
            // response. Any exception, including a null body, yields null.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();
            // Always decodes as UTF-8, whatever charset the response declares.
            json = buffer.clone().readString(Charset.forName("UTF-8"));
        } catch (Exception ignore) {
        }

        return json;
    }
}
