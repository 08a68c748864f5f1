/*
 * Gson payload addressing an int to_user_id, with an int type and content text.
 */
package cn.aldevia.api.model.userapi.message.request;

import com.google.gson.annotations.SerializedName;

public class RequestUserSendP2PMessage {
    @SerializedName("to_user_id")
    public int toUserId;
    public int type;
    public String content;
}
