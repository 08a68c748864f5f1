/*
 * Request body pairing a user_id with the remark text to store.
 */
package cn.aldevia.api.model.userapi.user.request;

import com.google.gson.annotations.SerializedName;

public class RequestUserModifyRemark {
    @SerializedName("user_id")
    public int userId;
    public String remark;
}
