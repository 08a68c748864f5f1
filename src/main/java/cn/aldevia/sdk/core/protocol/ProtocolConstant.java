/*
 * Protocol constants, plus helpers that build a tcp or ssl broker URI, check an MQTT client
 * version and recognise packets carrying the "xlink" header tag. The local session IV is computed
 * once, at class load, from a fixed string through ByteUtil.digestMD5.
 */
package cn.aldevia.sdk.core.protocol;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 协议常量
 */
public class ProtocolConstant {

    /**
     * 局域网会话加密（AES/CBC）使用的固定 IV
     */
    public static final byte[] SESSION_LOCAL_ENCRYPTION_AES_IV = ByteUtil.digestMD5(StringUtil.getBytes("xlink-local-session-iv"));

    /**
     * 云端 MQTT 支持的协议版本：3 为 MQTT 3.1，4 为 MQTT 3.1.1
     */
    public static final int[] SUPPORTED_MQTT_CLIENT_VERSIONS = {3, 4};

    /**
     * XLink 报文头的固定标识 "xlink"
     */
    public static final byte[] XLINK_HEADER_TAG_BYTES = {'x', 'l', 'i', 'n', 'k'};

    private static final int XLINK_HEADER_PROTOCOL_VERSION = 1;

    private ProtocolConstant() {
    }

    /**
     * 例如 (false, "127.0.0.1", 1883) 得到 "tcp://127.0.0.1:1883"，ssl 时为 "ssl://..."
     */
    @NotNull
    public static String generateFormatHost(boolean ssl, @Nullable String host, int port) {
        return (ssl ? "ssl://" : "tcp://") + StringUtil.getStringEmptyDefault(host) + ":" + port;
    }

    public static int getCurrentXlinkHeaderProtocolVersion() {
        return XLINK_HEADER_PROTOCOL_VERSION;
    }

    public static boolean isSupportedMQTTClientVersion(int version) {
        // Does a linear scan of SUPPORTED_MQTT_CLIENT_VERSIONS; for example, 4 is accepted and 5
        // is not.
        for (int v : SUPPORTED_MQTT_CLIENT_VERSIONS) {
            if (v == version) {
                return true;
            }
        }
        return false;
    }

    /**
     * 以 "xlink" 标识开头且长度足够放下报文头
     */
    public static boolean isXLinkHeaderPacket(@Nullable byte[] data) {
        // Needs the 5 tag bytes plus 3 more, so at least 8 bytes, and only the first 5 are
        // compared. "xlink" followed by 3 bytes passes; a 7-byte array starting with "xlink" does
        // not.
        return data != null && data.length >= XLINK_HEADER_TAG_BYTES.length + 3
                && Arrays.equals(Arrays.copyOf(data, XLINK_HEADER_TAG_BYTES.length), XLINK_HEADER_TAG_BYTES);
    }
}
