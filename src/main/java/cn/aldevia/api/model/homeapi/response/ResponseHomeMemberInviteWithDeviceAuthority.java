/*
 * Response holding the invite id read from the JSON key invite_id.
 */
package cn.aldevia.api.model.homeapi.response;

import com.google.gson.annotations.SerializedName;

public class ResponseHomeMemberInviteWithDeviceAuthority {
    @SerializedName("invite_id")
    public String inviteId;
}
