package cn.aldevia.sdk.core.java;

import org.jetbrains.annotations.NotNull;

/**
 * 云端 MQTT 主题。设备主题在打开设备云端会话时订阅（模板见 ProtocolInterceptor）。
 * <pre>
 * APP 发布                              APP 订阅
 * $7/{device_id}  设置数据点请求         $8/{device_id}  设置应答
 * $9/{device_id}  获取数据点请求         $a/{device_id}  获取应答
 * $t/{device_id}  获取票据请求           $l/{device_id}  票据应答
 * $g/{device_id}  网关模块请求           $r/{device_id}  网关模块应答
 *                                        $6/{device_id}  设备同步的数据点
 *                                        $m/{device_id}  设备状态（在线/离线）
 *                                        $y/{device_id}  设备事件
 *                                        $q/{device_id}  网关事件，$s/{device_id} 子设备同步
 *                                        $u/{user_id}    用户事件通知，$k/{user_id} 踢下线
 * </pre>
 * 报文为 cloud 包的 TLV 格式；$6 为打包的数据点（XLinkDataPoint.packetDataPoints），$k 为 KickOffPacket。
 */
public final class CloudTopics {

    public static final String SET_REQUEST = "$7/";
    public static final String SET_RESPONSE = "$8/";
    public static final String GET_REQUEST = "$9/";
    public static final String GET_RESPONSE = "$a/";
    public static final String TICKET_REQUEST = "$t/";
    public static final String TICKET_RESPONSE = "$l/";
    public static final String GATEWAY_REQUEST = "$g/";
    public static final String GATEWAY_RESPONSE = "$r/";
    public static final String DATAPOINT_SYNC = "$6/";
    public static final String DEVICE_STATE = "$m/";
    public static final String DEVICE_EVENT = "$y/";
    public static final String GATEWAY_EVENT = "$q/";
    public static final String GATEWAY_SUB_DEVICE_SYNC = "$s/";
    public static final String USER_NOTIFY = "$u/";
    public static final String USER_KICK_OFF = "$k/";

    private CloudTopics() {
    }

    @NotNull
    public static String of(@NotNull String prefix, int id) {
        return prefix + id;
    }

    /**
     * 主题末尾的 id，取不到时为 0
     */
    public static int idOf(@NotNull String topic) {
        int slash = topic.lastIndexOf('/');
        if (slash < 0) {
            return 0;
        }
        try {
            return Integer.parseInt(topic.substring(slash + 1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean is(@NotNull String topic, @NotNull String prefix) {
        return topic.startsWith(prefix);
    }
}
