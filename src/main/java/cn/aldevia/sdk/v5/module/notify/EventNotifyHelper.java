/*
 * Turns event-notification payloads into small JSON-mapped classes and builds payloads in the same
 * format. getNotifyJson strips the optional length prefix. parseNotifyEntityFromJson maps the text
 * onto any class with the default Gson, and the per-type parsers add their own acceptance checks
 * on top. buildNotifyPayload writes the prefix that getNotifyJson looks for, so the two are used
 * as a pair.
 */
package cn.aldevia.sdk.v5.module.notify;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.v5.base.GsonHelper;

import com.google.gson.JsonSyntaxException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 事件通知负载的解析。负载为 2 字节长度（大端）加 JSON 文本；长度与剩余字节不符时把整个负载当作 JSON。
 */
public class EventNotifyHelper {

    /**
     * 消息类型 5：设备属性、信息或在线状态变化
     */
    public static class DevicePropChangeNotify {
        /**
         * "prop"、"info"、"online" 或 "offline"
         */
        public String type;
        public int device_id;

        @Override
        public String toString() {
            return "{\"type\":\"" + type + "\",\"device_id\":" + device_id + "}";
        }
    }

    /**
     * 消息类型 6：订阅关系变化，sub 为 1 订阅、0 取消订阅
     */
    public static class SubscriptionChangeNotify {
        public int sub;
        public int device_id;

        @Override
        public String toString() {
            return "{\"sub\":" + sub + ",\"device_id\":" + device_id + "}";
        }
    }

    /**
     * 家庭成员变化，type 为 "add"、"remove" 等
     */
    public static class HomeMemberChangedNotify {
        public String home_id;
        public int user_id;
        public String type;
    }

    /**
     * 家庭邀请
     */
    public static class HomeMemberInvitedNotify {
        public String opt;
        public String home_id;
        public String home_name;
        public String invite_id;
        public String from_name;
    }

    private EventNotifyHelper() {
    }

    /**
     * 负载中的 JSON 文本
     */
    @NotNull
    public static String getNotifyJson(@Nullable byte[] payload) {
        // Null and empty payloads both give "", so callers only need the one emptiness check.
        if (payload == null || payload.length == 0) {
            return "";
        }
        // The prefix is used only when it matches the remaining length exactly. For
        // {0x00,0x02,'{','}'} the length 2 equals 4 - 2, so "{}" is returned. An unprefixed
        // {"a":1} starts with 0x7B,0x22, read as 31522, which is not 7 - 2 = 5, so the whole array
        // is taken as JSON.
        if (payload.length >= 2) {
            int len = ByteUtil.unshortToInt(ByteUtil.byteToShort(payload));
            if (len == payload.length - 2) {
                return StringUtil.getStringEmptyDefault(payload, 2, len);
            }
        }
        // A one-byte payload also lands here, since it is too short to hold a prefix.
        return StringUtil.getStringEmptyDefault(payload);
    }

    /**
     * 解析失败时返回 null
     */
    @Nullable
    public static <T> T parseNotifyEntityFromJson(@Nullable byte[] payload, @NotNull Class<T> cls) {
        String json = getNotifyJson(payload);
        // Empty text, including a null or empty payload, yields null before Gson is called.
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        try {
            return GsonHelper.getDefaultGson().fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            // Only syntax errors are caught here; any other exception thrown by Gson reaches the
            // caller.
            return null;
        }
    }

    @Nullable
    public static DevicePropChangeNotify parseDevicePropChangeNotify(@Nullable byte[] payload) {
        DevicePropChangeNotify notify = parseNotifyEntityFromJson(payload, DevicePropChangeNotify.class);
        // A notify whose JSON lacks "type" is rejected, so callers can switch on type without a
        // null check. The subscription parser has no such check, and a missing int field there
        // stays 0.
        return notify != null && notify.type != null ? notify : null;
    }

    @Nullable
    public static SubscriptionChangeNotify parseSubscriptionChangeNotify(@Nullable byte[] payload) {
        return parseNotifyEntityFromJson(payload, SubscriptionChangeNotify.class);
    }

    /**
     * 组装负载：2 字节长度 + JSON 文本
     */
    @NotNull
    public static byte[] buildNotifyPayload(@NotNull String json) {
        byte[] text = StringUtil.getBytes(json);
        byte[] payload = new byte[text.length + 2];
        // The length is written high byte first: a 300-byte text gives 0x01 then 0x2C, and the
        // casts keep only the low 8 bits of each shift.
        payload[0] = (byte) (text.length >> 8);
        payload[1] = (byte) text.length;
        System.arraycopy(text, 0, payload, 2, text.length);
        return payload;
    }
}
