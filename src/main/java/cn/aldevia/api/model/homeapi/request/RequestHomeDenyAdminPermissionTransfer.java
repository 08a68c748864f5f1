/*
 * Gson payload naming an invite id, plus a free-text reason string.
 */
package cn.aldevia.api.model.homeapi.request;

import com.google.gson.annotations.SerializedName;

public class RequestHomeDenyAdminPermissionTransfer {
    @SerializedName("invite_id")
    public String inviteId;
    public String reason;
}
