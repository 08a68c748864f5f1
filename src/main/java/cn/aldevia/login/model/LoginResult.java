/*
 * Plain holder for a login's credentials: user id, access and refresh tokens, expiry and an
 * authorize string. The constructor sets them together, but the fields stay public and mutable.
 */
package cn.aldevia.login.model;

/**
 * 登录成功后返回的凭证信息
 */
public class LoginResult {
    public int userId;
    public String accessToken;
    public String refreshToken;
    public int expireIn;
    public String authorize;

    public LoginResult(int userId, String accessToken, String refreshToken, int expireIn, String authorize) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expireIn = expireIn;
        this.authorize = authorize;
    }
}
