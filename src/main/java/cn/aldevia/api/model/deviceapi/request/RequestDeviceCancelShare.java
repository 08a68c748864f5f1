/*
 * Same single invite_code shape as the accept request, kept as a separate type.
 */
package cn.aldevia.api.model.deviceapi.request;

import com.google.gson.annotations.SerializedName;

public class RequestDeviceCancelShare {
    @SerializedName("invite_code")
    public String inviteCode;
}
