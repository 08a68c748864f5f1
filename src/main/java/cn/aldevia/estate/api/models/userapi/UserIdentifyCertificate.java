/*
 * Gson model of an identity certificate application: applicant name and phone, certificate number
 * and int type, file config, review status with remarks, and sign and expiry dates.
 */
package cn.aldevia.estate.api.models.userapi;

import com.google.gson.annotations.SerializedName;

public class UserIdentifyCertificate {
    public String id;
    @SerializedName("user_name")
    public String userName;
    public String phone;
    @SerializedName("certificate_id")
    public String certificateId;
    @SerializedName("certificate_type")
    public int certificateType;
    public UserCertificateConfig config;
    /**
     * 1 pending, 2 approved, 3 rejected.
     */
    public int status;
    @SerializedName("approval_remarks")
    public String approvalRemarks;
    @SerializedName("sign_date")
    public String signDate;
    @SerializedName("expiry_date")
    public String expiryDate;
}
