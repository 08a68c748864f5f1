/*
 * Request accepting an admin permission transfer by invite id; the constructor's non-null
 * annotation is a lint hint, not a runtime check.
 */
package cn.aldevia.estate.api.models.homeapi.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class RequestSpaceAcceptAdminPermissionTransfer {
    @SerializedName("invite_id")
    public String inviteId;

    public RequestSpaceAcceptAdminPermissionTransfer(@NonNull String inviteId) {
        this.inviteId = inviteId;
    }
}
