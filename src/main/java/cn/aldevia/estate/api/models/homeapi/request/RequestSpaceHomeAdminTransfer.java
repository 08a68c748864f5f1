/*
 * Admin transfer request with account, open id and a boxed user id that can stay null.
 */
package cn.aldevia.estate.api.models.homeapi.request;

import com.google.gson.annotations.SerializedName;

public class RequestSpaceHomeAdminTransfer {
    public String account;
    @SerializedName("open_id")
    public String openId;
    @SerializedName("user_id")
    public Integer userId;
}
