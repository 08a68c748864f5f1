/*
 * Stand-in for the Alibaba Cloud Push SDK (not served publicly); only the members this app calls.
 */
package com.alibaba.sdk.android.push.notification;

import android.content.Context;
import com.alibaba.sdk.android.push.common.util.JSONUtils;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds push messages from the fields of a pushed body (name as the SDK's own build has it).
 */
public class e {

    /**
     * A notification: needs a title; summary from "summary" or "content"; "ext" (JSON object) as
     * the extra map.
     */
    public static c a(Context context, Map<String, String> data, String appKey, String messageId) {
        String title = data.get("title");
        if (title == null || title.isEmpty()) {
            return null;
        }
        c message = new c();
        message.messageId = messageId;
        message.title = title;
        message.summary = data.get("summary") != null ? data.get("summary") : data.get("content");
        message.openActivity = data.get("activity");
        message.openUrl = data.get("url");
        try {
            message.openType = data.get("open_type") == null ? 0 : Integer.parseInt(data.get("open_type"));
        } catch (NumberFormatException ignore) {
            message.openType = 0;
        }
        message.showInForeground = "true".equals(data.get("show_in_foreground"));
        String ext = data.get("ext");
        if (ext != null) {
            try {
                message.extraMap.putAll(JSONUtils.toMap(new JSONObject(ext)));
            } catch (JSONException ignore) {
                // an unreadable ext leaves the extra map empty
            }
        }
        return message;
    }

    /**
     * A custom message: title and content as pushed.
     */
    public static CPushMessage a(Map<String, String> data, String appKey, String messageId) {
        if (data == null) {
            return null;
        }
        CPushMessage message = new CPushMessage();
        message.setMessageId(messageId);
        message.setAppId(appKey);
        message.setTitle(data.get("title"));
        message.setContent(data.get("content"));
        return message;
    }
}
