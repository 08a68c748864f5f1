/*
 * Validity window with effective_time and expired_time, both strings, used by the resident QR
 * request.
 */
package cn.aldevia.estate.api.models.smartaccessapi;

import com.google.gson.annotations.SerializedName;

public class SmartAccessExtendInfo {
    @SerializedName("effective_time")
    public String effectiveTime;
    @SerializedName("expired_time")
    public String expiredTime;
}
