/*
 * Holds the two lookup keys for one band, set once by the constructor. With no no-arg constructor,
 * both must be supplied when the object is built.
 */
package cn.aldevia.estate.api.models.bandapi.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Sent as query parameters (user_id, band_imei).
 */
public class RequestBandGetTargetBandInfo {
    @SerializedName("user_id")
    public String userId;
    @SerializedName("band_imei")
    public String bandImei;

    public RequestBandGetTargetBandInfo(@NonNull String userId, @NonNull String bandImei) {
        this.userId = userId;
        this.bandImei = bandImei;
    }
}
