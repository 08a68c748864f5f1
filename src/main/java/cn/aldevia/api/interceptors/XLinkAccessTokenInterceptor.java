/*
 * An OkHttp interceptor that adds the access token header to outgoing requests and retries once
 * when a 403 calls for a token refresh. intercept decides whether to overwrite the header, sends
 * the request, and asks checkAndGetNewResponse whether to retry. That method refreshes through the
 * auth processor while holding a lock, so concurrent failures take turns. A timestamp of the last
 * successful refresh lets a request that carried an older token reuse the newer one instead of
 * refreshing again. The retried response is returned as is and not checked again.
 */
package cn.aldevia.api.interceptors;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.IAuthProcessor;
import cn.aldevia.api.base.Restful;
import cn.aldevia.api.model.common.Error;

import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * accessToken拦截器，支持Token刷新
 */
public class XLinkAccessTokenInterceptor implements Interceptor {
    private static final String HEADER_KEY_ACCESS_TOKEN = "Access-Token";
    private static final String TAG = "AccessTokenInterceptor";

    private final IAuthProcessor mProvider;
    private final Lock mAccessTokenLock = new ReentrantLock();
    /**
     * Written only while the lock is held. It is reset to 0 when a refresh fails, so the next 403
     * refreshes again without waiting.
     */
    private volatile long mLastRefreshTimestamp; // token最后一次刷新时间戳，不频繁请求

    public XLinkAccessTokenInterceptor(@NonNull IAuthProcessor provider) {
        this.mProvider = provider;
    }

    @NonNull
    public IAuthProcessor getAuthProcessor() {
        return mProvider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request targetRequest = originalRequest;

        String targetUrl = originalRequest.url().toString();
        String customToken = getRequestAccessToken(originalRequest);

        // 请求已自带token且允许使用自定义token时，不进行更改
        if (customToken == null || !mProvider.allowUsingCustomToken(targetUrl)) {
            String accessToken = mProvider.getAccessToken();
            // 避免accesstoken 为null
            if (accessToken == null || accessToken.length() == 0) {
                // OkHttp rejects null header values, so a missing token is sent as an empty
                // header.
                accessToken = "";
            }

            targetRequest = originalRequest.newBuilder()
                    .header(HEADER_KEY_ACCESS_TOKEN, accessToken)
                    .build();
        }

        Response response = chain.proceed(targetRequest);

        // The copy shares the same body. The checker buffers it through cloneResponseBodyString
        // without consuming it, so the original response stays readable if it is returned.
        Response newResponse = response.newBuilder().build();

        Request newRequest;
        try {
            newRequest = checkAndGetNewResponse(targetRequest, newResponse);
        } catch (IOException e) {
            // Releases the first response before the exception propagates. This covers an
            // IOException from a refresh call.
            response.close();
            throw e;
        }

        if (newRequest != null) {
            // The first response is closed before the retry so its connection is released.
            response.close();
            return chain.proceed(newRequest);
        } else {
            return response;
        }
    }

    private Request checkAndGetNewResponse(Request originalRequest, Response httpResponse) throws IOException {
        // Only HTTP 403 can trigger a retry. Any other status is returned unchanged.
        if (httpResponse.code() == 403) {
            Error error = Restful.getInstance().getErrorFromResponse(httpResponse, true);
            String targetUrl = originalRequest.url().toString();

            if (error != null) {
                if (mProvider.shouldHandleRefreshToken(targetUrl, error.code)) {
                    try {
                        // The lock is held across the refresh network call. Other threads failing
                        // at the same time wait here, and then see the updated token.
                        mAccessTokenLock.lock();

                        String requestAccessToken = getRequestAccessToken(originalRequest);
                        String currentAccessToken = mProvider.getAccessToken();

                        // A request token that differs from the current one means the token
                        // changed after the request was sent. For example, if thread A refreshed 5
                        // seconds ago and thread B's 403 carries the old token, B retries with A's
                        // token and does not refresh. If custom tokens are allowed, the request's
                        // own token was deliberate and there is no retry. A null or matching token
                        // goes straight to a refresh.
                        if (requestAccessToken != null && !requestAccessToken.equals(currentAccessToken)) {
                            if (mProvider.allowUsingCustomToken(targetUrl)) {
                                return null;
                            } else {
                                long timeElapsed = System.currentTimeMillis() - mLastRefreshTimestamp;
                                // 1分钟获取一次token
                                if (timeElapsed < 1000 * 60 && currentAccessToken != null) {
                                    return originalRequest.newBuilder()
                                            .header(HEADER_KEY_ACCESS_TOKEN, currentAccessToken)
                                            .build();
                                }
                            }
                        }

                        // refresh token
                        String newToken = refreshToken();

                        // When the refresh fails, nothing is retried and the 403 response reaches
                        // the caller.
                        if (TextUtils.isEmpty(newToken)) { // refresh failed
                            mLastRefreshTimestamp = 0;
                        } else {
                            // update timestamp and retry
                            mLastRefreshTimestamp = System.currentTimeMillis();
                            return originalRequest.newBuilder()
                                    .header(HEADER_KEY_ACCESS_TOKEN, newToken)
                                    .build();
                        }
                    } finally {
                        mAccessTokenLock.unlock();
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    private String refreshToken() throws IOException {
        // With no stored refresh token, no refresh is attempted and the result is null. Otherwise
        // both new tokens are stored before the access token is returned. An IOException from
        // doRefreshToken propagates out through intercept.
        if (!TextUtils.isEmpty(mProvider.getRefreshToken())) {
            String oldRefreshToken = mProvider.getRefreshToken();
            IAuthProcessor.TokenHolder tokenHolder = mProvider.doRefreshToken(oldRefreshToken);
            String newToken = tokenHolder.accessToken;
            String newRefreshToken = tokenHolder.refreshToken;
            mProvider.setAccessToken(newToken);
            mProvider.setRefreshToken(newRefreshToken);
            return newToken;
        }
        return null;
    }

    @Nullable
    private String getRequestAccessToken(Request request) {
        // Returns null when the request has no access token header.
        return request.headers().get(HEADER_KEY_ACCESS_TOKEN);
    }
}
