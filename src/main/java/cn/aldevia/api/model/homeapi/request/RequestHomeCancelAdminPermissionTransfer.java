/*
 * Gson payload carrying one invite id, written under the JSON key invite_id.
 */
package cn.aldevia.api.model.homeapi.request;

import com.google.gson.annotations.SerializedName;

public class RequestHomeCancelAdminPermissionTransfer {
    @SerializedName("invite_id")
    public String inviteId;
}
