package cn.aldevia.api.model.userapi.message.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Without ids every alert message of the user is marked read.
 */
public class RequestUserSetAlertMessageRead {
    @SerializedName("message_ids")
    public List<String> messageIds;

    public RequestUserSetAlertMessageRead() {
    }

    public RequestUserSetAlertMessageRead(@NonNull List<String> messageIds) {
        this.messageIds = messageIds;
    }
}
