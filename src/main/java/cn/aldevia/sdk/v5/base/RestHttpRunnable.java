/*
 * Adapts a Retrofit Call to HttpRunnable. Both enqueue and execute turn the Retrofit Response into
 * an HttpResponse carrying the request, code and headers, plus either the parsed body or the raw
 * error text. A non-2xx code becomes an error through XLinkRestfulError.parse. A transport failure
 * becomes HttpException, or a cancel callback or HttpCancelException when the call was cancelled.
 * onCancel cancels the underlying Call.
 */
package cn.aldevia.sdk.v5.base;

import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.sdk.common.http.HttpCallback;
import cn.aldevia.sdk.common.http.HttpCancelException;
import cn.aldevia.sdk.common.http.HttpException;
import cn.aldevia.sdk.common.http.HttpRequest;
import cn.aldevia.sdk.common.http.HttpResponse;
import cn.aldevia.sdk.common.http.HttpRunnable;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 以 Retrofit Call 执行的请求。服务器返回错误时，enqueue 回调的错误是
 * {@link XLinkRestfulError.ErrorWrapper.Error}（带云端错误码），execute 抛出消息为错误应答文本的
 * {@link HttpException}；网络失败为带 cause 的 HttpException。
 */
public class RestHttpRunnable<T> extends HttpRunnable<T> {

    private final Call<T> mCall;

    public RestHttpRunnable(@NotNull Call<T> call) {
        mCall = call;
    }

    @Nullable
    @Override
    public HttpRequest getRequest() {
        Request request = mCall.request();
        Map<String, String> headers = new LinkedHashMap<>();
        // Each header name is taken once and mapped to header(name), so a header repeated in the
        // request keeps only one value.
        for (String name : request.headers().names()) {
            headers.put(name, request.header(name));
        }
        // The body itself is not passed; only its content type is, and that is null when there is
        // no body or no type.
        return new HttpRequest(request.method(), request.url().toString(), headers, null,
                request.body() != null && request.body().contentType() != null ? String.valueOf(request.body().contentType()) : null);
    }

    @Override
    public void enqueue(@Nullable final HttpCallback<T> callback) {
        mCall.enqueue(new Callback<T>() {
            @Override
            public void onResponse(@NotNull Call<T> call, @NotNull Response<T> response) {
                // Converted before the null-callback check, so the error body is read and consumed
                // even when no callback is given.
                HttpResponse<T> httpResponse = toHttpResponse(response);
                if (callback == null) {
                    return;
                }
                // isSuccessful means a 2xx code. Example: a 404 goes to onError with parse(404,
                // error text).
                if (response.isSuccessful()) {
                    callback.onSuccess(RestHttpRunnable.this, httpResponse);
                } else {
                    callback.onError(RestHttpRunnable.this, httpResponse,
                            XLinkRestfulError.parse(response.code(), httpResponse.getBody()));
                }
            }

            @Override
            public void onFailure(@NotNull Call<T> call, @NotNull Throwable t) {
                if (callback == null) {
                    return;
                }
                // A cancel of either the Retrofit call or this runnable is reported through
                // onCancel with the request, and not as an error.
                if (call.isCanceled() || isCanceled()) {
                    callback.onCancel(RestHttpRunnable.this, getRequest());
                } else {
                    callback.onError(RestHttpRunnable.this, null, new HttpException(t.getMessage(), t));
                }
            }
        });
    }

    @NotNull
    @Override
    public HttpResponse<T> execute() throws HttpException, HttpCancelException {
        // Checked before the call is sent, so a runnable cancelled in advance never sends the
        // request.
        if (isCanceled()) {
            throw new HttpCancelException("request canceled");
        }
        Response<T> response;
        try {
            response = mCall.execute();
        } catch (IOException e) {
            // An IOException caused by cancel is reported as cancellation; any other I/O failure
            // becomes an HttpException with the IOException as its cause.
            if (mCall.isCanceled()) {
                throw new HttpCancelException("request canceled");
            }
            throw new HttpException(e.getMessage(), e);
        }
        HttpResponse<T> httpResponse = toHttpResponse(response);
        if (!response.isSuccessful()) {
            // enqueue passes the parsed error object itself, but this synchronous path puts its
            // string form into the exception message along with the code.
            throw new HttpException(response.code(), XLinkRestfulError.parse(response.code(), httpResponse.getBody()).toString());
        }
        return httpResponse;
    }

    @Override
    protected void onCancel() {
        mCall.cancel();
    }

    @NotNull
    private HttpResponse<T> toHttpResponse(@NotNull Response<T> response) {
        // Each conversion calls getRequest again, which rebuilds the request snapshot.
        HttpResponse<T> httpResponse = new HttpResponse<>(getRequest());
        httpResponse.setCode(response.code());
        Map<String, String> headers = new LinkedHashMap<>();
        for (String name : response.headers().names()) {
            headers.put(name, response.headers().get(name));
        }
        httpResponse.setHeaders(headers);
        if (response.isSuccessful()) {
            httpResponse.setResult(response.body());
        } else {
            ResponseBody errorBody = response.errorBody();
            // A failed read leaves the body unset instead of failing the caller.
            try {
                httpResponse.setBody(errorBody != null ? errorBody.string() : null);
            } catch (IOException ignored) {
                // no body
            }
        }
        return httpResponse;
    }
}
