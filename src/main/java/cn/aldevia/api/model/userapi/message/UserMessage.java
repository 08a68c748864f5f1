/*
 * Gson model of one message: id, int type, alert_name, content, a create_date string and an
 * is_read flag, used as the item type of message lists.
 */
package cn.aldevia.api.model.userapi.message;

import com.google.gson.annotations.SerializedName;

public class UserMessage {
    public String id;
    public int type;
    @SerializedName("alert_name")
    public String alertName;
    public String content;
    @SerializedName("create_date")
    public String createDate;
    @SerializedName("is_read")
    public boolean isRead;
}
