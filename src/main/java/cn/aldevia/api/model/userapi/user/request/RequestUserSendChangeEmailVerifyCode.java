/*
 * Request body pairing an email address with a captcha answer.
 */
package cn.aldevia.api.model.userapi.user.request;

public class RequestUserSendChangeEmailVerifyCode {
    public String email;
    public String captcha;
}
