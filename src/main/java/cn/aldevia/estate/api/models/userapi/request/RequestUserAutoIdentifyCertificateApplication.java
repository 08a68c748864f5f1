/*
 * Body for an automatic certificate application; it has the same fields as the manual request, and
 * certificateType stays 0 unless set.
 */
package cn.aldevia.estate.api.models.userapi.request;

import cn.aldevia.estate.api.models.userapi.UserCertificateConfig;

import com.google.gson.annotations.SerializedName;

public class RequestUserAutoIdentifyCertificateApplication {
    @SerializedName("user_name")
    public String userName;
    public String phone;
    @SerializedName("certificate_id")
    public String certificateId;
    @SerializedName("certificate_type")
    public int certificateType;
    public UserCertificateConfig config;
}
