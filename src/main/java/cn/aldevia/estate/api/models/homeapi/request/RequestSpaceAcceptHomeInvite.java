/*
 * Accept-home-invite request whose only field, the invite id, is set after construction.
 */
package cn.aldevia.estate.api.models.homeapi.request;

import com.google.gson.annotations.SerializedName;

public class RequestSpaceAcceptHomeInvite {
    @SerializedName("invite_id")
    public String inviteId;
}
