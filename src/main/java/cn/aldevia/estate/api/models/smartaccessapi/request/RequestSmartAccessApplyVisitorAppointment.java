/*
 * Body for applying for a visitor appointment: visitor name and phone, the validity window, an
 * address and an auth expiry.
 */
package cn.aldevia.estate.api.models.smartaccessapi.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class RequestSmartAccessApplyVisitorAppointment {
    public String name;
    public String phone;
    @SerializedName("effective_time")
    public String effectiveTime;
    @SerializedName("expired_time")
    public String expiredTime;
    public String address;
    /**
     * The constructor does not set this, so it stays 0 unless assigned afterwards.
     */
    @SerializedName("auth_expired_time")
    public int authExpiredTime;

    /**
     * Name, phone and both times are marked non-null; address may be null.
     */
    public RequestSmartAccessApplyVisitorAppointment(@NonNull String name, @NonNull String phone, @NonNull String effectiveTime, @NonNull String expiredTime, String address) {
        this.name = name;
        this.phone = phone;
        this.effectiveTime = effectiveTime;
        this.expiredTime = expiredTime;
        this.address = address;
    }
}
