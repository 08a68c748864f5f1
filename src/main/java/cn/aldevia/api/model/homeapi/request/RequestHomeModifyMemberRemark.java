/*
 * Gson payload addressing a user id within a home id, along with a new remark string.
 */
package cn.aldevia.api.model.homeapi.request;

import com.google.gson.annotations.SerializedName;

public class RequestHomeModifyMemberRemark {
    @SerializedName("home_id")
    public String homeId;
    @SerializedName("user_id")
    public Integer userId;
    public String remark;
}
