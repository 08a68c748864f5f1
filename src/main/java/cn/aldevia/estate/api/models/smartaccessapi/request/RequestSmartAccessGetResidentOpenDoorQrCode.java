/*
 * Body asking for a resident's QR code, with the validity window under extend_info.
 */
package cn.aldevia.estate.api.models.smartaccessapi.request;

import cn.aldevia.estate.api.models.smartaccessapi.SmartAccessExtendInfo;

import com.google.gson.annotations.SerializedName;

public class RequestSmartAccessGetResidentOpenDoorQrCode {
    @SerializedName("extend_info")
    public SmartAccessExtendInfo extendInfo;
}
