/*
 * Door-opening QR code returned as a qr_code string.
 */
package cn.aldevia.estate.api.models.smartaccessapi;

import com.google.gson.annotations.SerializedName;

public class SmartAccessOpenDoorQrCode {
    @SerializedName("qr_code")
    public String qrCode;
}
