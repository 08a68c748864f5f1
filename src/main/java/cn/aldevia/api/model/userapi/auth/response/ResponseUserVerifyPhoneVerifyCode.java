/*
 * Response with a single boolean result, which is false when the key is absent.
 */
package cn.aldevia.api.model.userapi.auth.response;

public class ResponseUserVerifyPhoneVerifyCode {
    public boolean result;
}
