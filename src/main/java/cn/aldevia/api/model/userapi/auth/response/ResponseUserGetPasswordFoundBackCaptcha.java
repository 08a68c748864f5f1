package cn.aldevia.api.model.userapi.auth.response;

/**
 * url of the captcha image.
 */
public class ResponseUserGetPasswordFoundBackCaptcha {
    public String url;
}
