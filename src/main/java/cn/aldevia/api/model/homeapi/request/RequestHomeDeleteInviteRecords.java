/*
 * Gson payload listing invite ids as strings under the JSON key invite_ids.
 */
package cn.aldevia.api.model.homeapi.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestHomeDeleteInviteRecords {
    @SerializedName("invite_ids")
    public List<String> inviteIds;
}
