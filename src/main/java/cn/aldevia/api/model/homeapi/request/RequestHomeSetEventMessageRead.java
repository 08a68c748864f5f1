/*
 * Gson payload with a nullable is_read_all Boolean and a list of message id strings.
 */
package cn.aldevia.api.model.homeapi.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestHomeSetEventMessageRead {
    @SerializedName("is_read_all")
    public Boolean isReadAll;
    @SerializedName("message_ids")
    public List<String> messageIds;
}
