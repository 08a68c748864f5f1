/*
 * Mutable response holder whose setters return this for chaining; it keeps the request that
 * produced it.
 */
package cn.aldevia.sdk.common.http;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * HTTP 应答：状态码、原始文本和转换后的结果
 */
public class HttpResponse<T> {

    private final HttpRequest mRequest;
    /**
     * Zero until it is set, so isSuccessful is false for a response that never received a code.
     */
    private int mCode;
    private String mBody;
    private T mResult;
    private Map<String, String> mHeaders = Collections.emptyMap();

    public HttpResponse(@Nullable HttpRequest request) {
        mRequest = request;
    }

    @Nullable
    public HttpRequest getRequest() {
        return mRequest;
    }

    public int getCode() {
        return mCode;
    }

    public HttpResponse<T> setCode(int code) {
        mCode = code;
        return this;
    }

    public boolean isSuccessful() {
        // Only the 2xx range counts as success: 204 is true, while 199 and 300 are false.
        return mCode >= 200 && mCode < 300;
    }

    @Nullable
    public String getBody() {
        return mBody;
    }

    public HttpResponse<T> setBody(String body) {
        mBody = body;
        return this;
    }

    @Nullable
    public T getResult() {
        return mResult;
    }

    public HttpResponse<T> setResult(T result) {
        mResult = result;
        return this;
    }

    @NotNull
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public HttpResponse<T> setHeaders(@Nullable Map<String, String> headers) {
        // Stored without copying; null becomes the immutable empty map, so getHeaders does not
        // return null.
        mHeaders = headers == null ? Collections.<String, String>emptyMap() : headers;
        return this;
    }
}
