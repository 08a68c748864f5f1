/*
 * Request body holding one email field for the change-email captcha call.
 */
package cn.aldevia.api.model.userapi.user.request;

public class RequestUserGetChangeEmailCaptcha {
    public String email;
}
