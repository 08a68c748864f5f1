/*
 * Credential store read before each request and updated after a successful token refresh.
 */
package cn.aldevia.restful;

/**
 * REST 请求使用的用户凭证
 */
public interface XLinkAuthProvider {

    String getAccessToken();

    String getRefreshToken();

    void setAccessToken(String accessToken);

    void setRefreshToken(String refreshToken);

    /**
     * 凭证已失效且无法刷新，需要用户重新登录
     */
    void onReauthorization();
}
