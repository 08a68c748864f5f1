/*
 * Gson body listing several codes under the plural invite_codes key.
 */
package cn.aldevia.api.model.deviceapi.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestDeviceDeleteShareRecords {
    @SerializedName("invite_codes")
    public List<String> inviteCodes;
}
