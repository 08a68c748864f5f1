/*
 * Gson model of a house certificate application: the house and project it concerns, the applying
 * user, its review status with a reason when not passed, and the certificate id and type.
 */
package cn.aldevia.estate.api.models.houseapi;

import com.google.gson.annotations.SerializedName;

public class HouseCertificate {
    public String id;
    @SerializedName("house_id")
    public String houseId;
    @SerializedName("house_full_name")
    public String houseFullName;
    @SerializedName("project_id")
    public String projectId;
    @SerializedName("user_id")
    public String userId;
    public String username;
    public String phone;
    public int status;
    @SerializedName("unpass_reason")
    public String unpassReason;
    @SerializedName("certificate_id")
    public String certificateId;
    @SerializedName("certificate_type")
    public int certificateType;
    /**
     * Both timestamps stay raw strings; no date parsing happens in this model.
     */
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("update_time")
    public String updateTime;
}
