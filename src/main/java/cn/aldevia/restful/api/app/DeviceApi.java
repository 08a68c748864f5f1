/*
 * Gson request and reply shapes for the device endpoints of ApplicationApi. SerializedName maps
 * snake_case keys to camelCase fields and unannotated fields use the field name; absent keys leave
 * primitives at 0 or false and objects null.
 */
package cn.aldevia.restful.api.app;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 设备接口的请求与应答
 */
public class DeviceApi {

    /**
     * POST /v2/user/{user_id}/unsubscribe
     */
    public static class UnSubscribeRequest {
        @SerializedName("device_id")
        public int deviceId;
    }

    /**
     * POST /v2/user/{user_id}/register_subscribe
     */
    public static class RegisterSubscribeRequest {
        @SerializedName("product_id")
        public String productId;
        public String mac;
        public String name;
    }

    /**
     * GET /v2/user/{user_id}/subscribe/devices
     */
    public static class SubscribeDevicesResponse {
        public int version;
        public List<Device> list;

        /**
         * 用户订阅的设备
         */
        public static class Device {
            /**
             * This entry type is reused by HomeApi.HomeDevicesResponse, so both list endpoints
             * yield this shape.
             */
            public int id;
            public String mac;
            @SerializedName("product_id")
            public String productId;
            public String name;
            @SerializedName("is_active")
            public boolean isActive;
            @SerializedName("active_date")
            public String activeDate;
            @SerializedName("is_online")
            public boolean isOnline;
            @SerializedName("last_login")
            public String lastLogin;
            @SerializedName("active_code")
            public String activeCode;
            @SerializedName("authorize_code")
            public String authorizeCode;
            @SerializedName("mcu_mod")
            public String mcuMod;
            @SerializedName("mcu_version")
            public String mcuVersion;
            @SerializedName("firmware_mod")
            public String firmwareMod;
            @SerializedName("firmware_version")
            public String firmwareVersion;
            /**
             * role and source stay raw ints rather than XLinkRestfulEnum types, so any value the
             * server sends survives parsing.
             */
            public int role;
            public String authority;
            public String sn;
            public int source;
            @SerializedName("subscribe_date")
            public String subscribeDate;
            @SerializedName("soft_init_date")
            public String softInitDate;
            @SerializedName("is_gateway_device")
            public boolean isGatewayDevice;
            /**
             * 0 when the key is absent.
             */
            @SerializedName("gateway_id")
            public int gatewayId;
            /**
             * Flat pairing fields here, whereas the subscribe-info endpoints nest them in
             * PairingInfo.
             */
            @SerializedName("pairing_id")
            public String pairingId;
            @SerializedName("pairing_key")
            public String pairingKey;
        }
    }

    /**
     * POST /v2/user/{user_id}/devices_online
     */
    public static class DeviceOnlineStateRequest {
        /**
         * Ids to query; reply entries carry an id and an is_online flag.
         */
        public List<Integer> devices;
    }

    public static class DeviceOnlineStateResponse {
        public List<DeviceOnlineState> list;

        public static class DeviceOnlineState {
            public int id;
            @SerializedName("is_online")
            public boolean isOnline;
        }
    }

    /**
     * GET /v2/product/{product_id}/device/{device_id}
     */
    public static class DeviceResponse {
        /**
         * Subset of the subscribed Device fields, without role, pairing or gateway data; returned
         * by getDeviceInfo and registerSubscribeDevice.
         */
        public int id;
        public String mac;
        @SerializedName("product_id")
        public String productId;
        public String name;
        @SerializedName("is_active")
        public boolean isActive;
        @SerializedName("active_date")
        public String activeDate;
        @SerializedName("is_online")
        public boolean isOnline;
        @SerializedName("last_login")
        public String lastLogin;
        @SerializedName("mcu_mod")
        public String mcuMod;
        @SerializedName("mcu_version")
        public String mcuVersion;
        @SerializedName("firmware_mod")
        public String firmwareMod;
        @SerializedName("firmware_version")
        public String firmwareVersion;
        public String sn;
    }

    /**
     * GET /v2/product/{product_id}/datapoints 的一项
     */
    public static class DataPointsResponse {
        public int index;
        public String name;
        public int type;
        public String symbol;
        public String description;
        /**
         * min, max and default_value are kept as text, so numeric limits need parsing by the
         * caller.
         */
        public String min;
        public String max;
        @SerializedName("is_read")
        public boolean isRead;
        @SerializedName("is_write")
        public boolean isWrite;
        @SerializedName("is_collect")
        public boolean isCollect;
        @SerializedName("default_value")
        public String defaultValue;
        public String expression;
    }

    /**
     * POST/GET /v2/user/{user_id}/subscribe/info/{device_id}
     */
    public static class DeviceInfo {
        @SerializedName("device_id")
        public int deviceId;
        /**
         * Null when the server omits the pairing object.
         */
        public PairingInfo pairing;
    }

    /**
     * POST body: only pairing is sent, the device id comes from the path.
     */
    public static class SubscribedInfo {
        public PairingInfo pairing;
    }

    /**
     * 配对信息：id 为十进制文本，key 为签名的十六进制文本
     */
    public static class PairingInfo {
        public String id;
        public String key;
    }

    /**
     * POST /v2/user/{user_id}/subscribe/infos
     */
    public static class QueryDeviceInfos {
        /**
         * Serialized as a JSON array of ints under "device_list".
         */
        @SerializedName("device_list")
        public int[] deviceList;
    }

    /**
     * Generic wrapper; Retrofit supplies T from the declared return type, for example DeviceInfo
     * for postQueryDeviceSubscribedInfos.
     */
    public static class ListResponse<T> {
        public int count;
        public List<T> list;
    }
}
