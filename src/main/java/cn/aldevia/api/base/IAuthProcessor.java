/*
 * Holds the access and refresh tokens and the per-URL decisions the token interceptor relies on.
 * doRefreshToken hands back both new tokens together in one TokenHolder.
 */
package cn.aldevia.api.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * Supplies and refreshes the Access-Token used by XLinkAccessTokenInterceptor.
 */
public interface IAuthProcessor {

    @Nullable
    String getAccessToken();

    @Nullable
    String getRefreshToken();

    void setAccessToken(@Nullable String accessToken);

    void setRefreshToken(@Nullable String refreshToken);

    /**
     * 请求自带Access-Token时，是否保留该token
     */
    boolean allowUsingCustomToken(@NonNull String url);

    /**
     * HTTP 403时，是否根据错误码刷新token
     */
    boolean shouldHandleRefreshToken(@NonNull String url, int errorCode);

    /**
     * 同步刷新token（在请求线程上调用）
     */
    @NonNull
    TokenHolder doRefreshToken(@Nullable String refreshToken) throws IOException;

    /**
     * Plain mutable pair; the no-argument constructor leaves both fields null.
     */
    class TokenHolder {
        public String accessToken;
        public String refreshToken;

        public TokenHolder() {
        }

        public TokenHolder(String accessToken, String refreshToken) {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
        }
    }
}
