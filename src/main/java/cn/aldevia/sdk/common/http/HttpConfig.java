/*
 * Mutable builder for one request that collects the method, url, headers, query and post
 * parameters, body and timeouts. buildRequest turns these into an HttpRequest, and
 * createHttpRunnable turns them into a runnable. Each new instance copies timeouts and headers
 * from the static default at construction, so later changes to the default do not reach instances
 * that already exist. When no explicit content is set, post parameters become a JSON object body.
 */
package cn.aldevia.sdk.common.http;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONArray;
import cn.aldevia.sdk.common.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 手工组装的 HTTP 请求配置。post 参数以 JSON 对象作为请求体发送（值为 null 的参数不发送），
 * setPostContent/setPostJson 直接给出请求体。{@link #setDefaultConfig} 设置的默认配置提供超时和
 * 公共请求头。
 */
public class HttpConfig {

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_PUT = "PUT";
    public static final String METHOD_DELETE = "DELETE";

    private static final String CONTENT_TYPE_JSON = "application/json;charset=UTF-8";

    /**
     * Volatile so that a default set on one thread is seen by constructors on others; only its
     * timeouts and headers are used as a template.
     */
    private static volatile HttpConfig sDefaultConfig;

    String mMethod = METHOD_GET;
    String mUrl;
    final Map<String, String> mHeaders = new LinkedHashMap<>();
    final Map<String, String> mQueryParams = new LinkedHashMap<>();
    final Map<String, String> mPostParams = new LinkedHashMap<>();
    String mPostContent;
    String mContentType = CONTENT_TYPE_JSON;
    /**
     * Timeouts in milliseconds; these values apply when no default config is set.
     */
    int mConnectTimeout = 10000;
    int mReadTimeout = 15000;

    public HttpConfig() {
        HttpConfig def = sDefaultConfig;
        if (def != null) {
            mConnectTimeout = def.mConnectTimeout;
            mReadTimeout = def.mReadTimeout;
            // The entries are copied into this instance's own map, so adding headers here does not
            // change the default config.
            mHeaders.putAll(def.mHeaders);
        }
    }

    @NotNull
    public static HttpConfig newGetRequest() {
        return new HttpConfig().setRequestMethod(METHOD_GET);
    }

    @NotNull
    public static HttpConfig newPostRequest() {
        return new HttpConfig().setRequestMethod(METHOD_POST);
    }

    public static void setDefaultConfig(@Nullable HttpConfig config) {
        sDefaultConfig = config;
    }

    @Nullable
    public static HttpConfig getDefaultConfig() {
        return sDefaultConfig;
    }

    @NotNull
    public HttpConfig setRequestMethod(@NotNull String method) {
        // Upper-cased so that input such as "post" matches the constants that buildBody compares
        // against.
        mMethod = method.toUpperCase();
        return this;
    }

    @NotNull
    public HttpConfig setUrl(@NotNull String url) {
        mUrl = url;
        return this;
    }

    /**
     * 值为 null 的请求头不发送
     */
    @NotNull
    public HttpConfig addHeader(@NotNull String name, @Nullable String value) {
        // Null removes the header, including one inherited from the default config.
        if (value == null) {
            mHeaders.remove(name);
        } else {
            mHeaders.put(name, value);
        }
        return this;
    }

    @NotNull
    public HttpConfig addQueryParam(@NotNull String name, @Nullable String value) {
        // A null value is ignored and does not remove an earlier value for the same name.
        if (value != null) {
            mQueryParams.put(name, value);
        }
        return this;
    }

    @NotNull
    public HttpConfig addPostParam(@NotNull String name, @Nullable String value) {
        if (value != null) {
            mPostParams.put(name, value);
        }
        return this;
    }

    @NotNull
    public HttpConfig setPostContent(@Nullable String content) {
        // Explicit content takes precedence over post parameters, and the content type is left
        // unchanged.
        mPostContent = content;
        return this;
    }

    @NotNull
    public HttpConfig setPostJson(@Nullable JSONObject json) {
        mPostContent = json == null ? null : json.toString();
        // Resets the content type to JSON, so a setContentType call made before this one is
        // overridden.
        mContentType = CONTENT_TYPE_JSON;
        return this;
    }

    @NotNull
    public HttpConfig setPostJson(@Nullable JSONArray json) {
        mPostContent = json == null ? null : json.toString();
        mContentType = CONTENT_TYPE_JSON;
        return this;
    }

    @NotNull
    public HttpConfig setContentType(@NotNull String contentType) {
        mContentType = contentType;
        return this;
    }

    @NotNull
    public HttpConfig setTimeout(int connectTimeoutMs, int readTimeoutMs) {
        mConnectTimeout = connectTimeoutMs;
        mReadTimeout = readTimeoutMs;
        return this;
    }

    /**
     * url 加上 query 参数
     */
    @NotNull
    public String buildUrl() {
        StringBuilder sb = new StringBuilder(StringUtil.getStringEmptyDefault(mUrl));
        // If the url already has a query string, the parameters are joined with '&'. Example:
        // "/p?a=1" plus b = "x y" gives "/p?a=1&b=x+y".
        boolean first = sb.indexOf("?") < 0;
        for (Map.Entry<String, String> entry : mQueryParams.entrySet()) {
            sb.append(first ? '?' : '&');
            first = false;
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * 请求体：setPostContent/setPostJson 的内容优先，否则为 post 参数组成的 JSON；GET 没有请求体
     */
    @Nullable
    public String buildBody() {
        // Example: a POST with no content and no parameters gets "", a GET or DELETE gets null,
        // and a PUT gets "".
        if (mPostContent != null) {
            return mPostContent;
        }
        if (!mPostParams.isEmpty()) {
            return new JSONObject(mPostParams).toString();
        }
        return METHOD_GET.equals(mMethod) || METHOD_DELETE.equals(mMethod) ? null : "";
    }

    @NotNull
    public HttpRequest buildRequest() {
        // HttpRequest copies the headers, so changing this config afterwards does not alter the
        // built request.
        return new HttpRequest(mMethod, buildUrl(), mHeaders, buildBody(), mContentType);
    }

    /**
     * @param resultClass 结果类型，仅作说明，实际转换由 setResponseConverter 给出的转换器完成
     */
    @NotNull
    public <T> HttpRunnable<T> createHttpRunnable(@Nullable Class<T> resultClass) {
        return new JavaHttpRunnable<>(this);
    }

    private static String encode(String value) {
        try {
            // Form encoding: a space becomes '+', and reserved characters become %XX escapes of
            // their UTF-8 bytes.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
