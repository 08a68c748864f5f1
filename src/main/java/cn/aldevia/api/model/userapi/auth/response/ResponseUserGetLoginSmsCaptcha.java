package cn.aldevia.api.model.userapi.auth.response;

/**
 * url of the captcha image.
 */
public class ResponseUserGetLoginSmsCaptcha {
    public String url;
}
