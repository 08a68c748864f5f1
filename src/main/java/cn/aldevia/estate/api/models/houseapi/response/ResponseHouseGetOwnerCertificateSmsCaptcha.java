package cn.aldevia.estate.api.models.houseapi.response;

import cn.aldevia.api.model.BaseStatusResponse;

import com.google.gson.annotations.SerializedName;

public class ResponseHouseGetOwnerCertificateSmsCaptcha extends BaseStatusResponse<ResponseHouseGetOwnerCertificateSmsCaptcha.Captcha> {
    /**
     * Captcha image to show before the verify code is sent.
     */
    public static class Captcha {
        @SerializedName("download_url")
        public String downloadUrl;
    }
}
