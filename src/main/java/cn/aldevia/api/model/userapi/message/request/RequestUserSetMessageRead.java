/*
 * Gson payload listing message id strings under message_ids.
 */
package cn.aldevia.api.model.userapi.message.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestUserSetMessageRead {
    @SerializedName("message_ids")
    public List<String> messageIds;
}
