/*
 * Snapshot of one request: the headers are copied at construction, and every field is final.
 */
package cn.aldevia.sdk.common.http;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 一次 HTTP 请求的内容（方法、完整 url、请求头、请求体）
 */
public class HttpRequest {

    private final String mMethod;
    private final String mUrl;
    private final Map<String, String> mHeaders;
    private final String mBody;
    private final String mContentType;

    public HttpRequest(@NotNull String method, @NotNull String url, @Nullable Map<String, String> headers,
                       @Nullable String body, @Nullable String contentType) {
        mMethod = method;
        mUrl = url;
        // The copy means later changes to the caller's map, such as headers added to an
        // HttpConfig, do not alter this request; null becomes the immutable empty map.
        mHeaders = headers == null ? Collections.<String, String>emptyMap() : new LinkedHashMap<>(headers);
        mBody = body;
        mContentType = contentType;
    }

    @NotNull
    public String getMethod() {
        return mMethod;
    }

    @NotNull
    public String getUrl() {
        return mUrl;
    }

    @NotNull
    public Map<String, String> getHeaders() {
        // Returned directly, not copied: a non-null constructor map gives a modifiable
        // LinkedHashMap, and null gives the immutable empty map.
        return mHeaders;
    }

    @Nullable
    public String getBody() {
        return mBody;
    }

    @Nullable
    public String getContentType() {
        return mContentType;
    }

    @Override
    public String toString() {
        // Shows only the method and the url, not the headers or the body.
        return mMethod + " " + mUrl;
    }
}
