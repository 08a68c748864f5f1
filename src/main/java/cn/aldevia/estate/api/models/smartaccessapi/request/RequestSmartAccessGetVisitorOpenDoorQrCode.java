/*
 * Body asking for a visitor QR code valid between two times.
 */
package cn.aldevia.estate.api.models.smartaccessapi.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class RequestSmartAccessGetVisitorOpenDoorQrCode {
    @SerializedName("expired_time")
    public String expiredTime;
    @SerializedName("effective_time")
    public String effectiveTime;

    /**
     * Expired time comes first; both are strings, so swapped arguments compile without error.
     */
    public RequestSmartAccessGetVisitorOpenDoorQrCode(@NonNull String expiredTime, @NonNull String effectiveTime) {
        this.expiredTime = expiredTime;
        this.effectiveTime = effectiveTime;
    }
}
