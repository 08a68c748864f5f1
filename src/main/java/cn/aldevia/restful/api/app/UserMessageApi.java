/*
 * Gson body registering a device token for push messages, with the open and notify types taken
 * from XLinkRestfulEnum.
 */
package cn.aldevia.restful.api.app;

import cn.aldevia.restful.XLinkRestfulEnum;

import com.google.gson.annotations.SerializedName;

/**
 * 用户消息推送注册 POST /v2/user/{user_id}/alipush-register
 */
public class UserMessageApi {

    public static class RegisterAlipushRequest {
        @SerializedName("app_id")
        public String appId;
        @SerializedName("device_token")
        public String deviceToken;
        /**
         * The Java field noticed maps to the JSON key is_notice and is written as true or false.
         */
        @SerializedName("is_notice")
        public boolean noticed;
        @SerializedName("open_type")
        public XLinkRestfulEnum.PushMessageOpenType openType;
        @SerializedName("notify_type")
        public XLinkRestfulEnum.PushMessageNotifyType notifyType;
    }
}
