/*
 * Payload holding the invite id returned by the invite and transfer responses.
 */
package cn.aldevia.estate.api.models.homeapi;

import com.google.gson.annotations.SerializedName;

public class SpaceTransferHomeInvite {
    @SerializedName("invite_id")
    public String inviteId;
}
