package cn.aldevia.api.model.userapi.user.response;

/**
 * url of the captcha image.
 */
public class ResponseUserGetChangePhoneSmsCaptcha {
    public String url;
}
