/*
 * Gson body holding one string under the qr_code key.
 */
package cn.aldevia.api.model.deviceapi.request;

import com.google.gson.annotations.SerializedName;

public class RequestDeviceQRCodeSubscribe {
    @SerializedName("qr_code")
    public String qrCode;
}
