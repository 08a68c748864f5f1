/*
 * Static helpers that read pairing and session state from XLinkCoreDeviceManager by device MAC or
 * device tag, returning empty arrays, zero or null when nothing is stored. They also turn a device
 * info response packet into an XLinkCoreDevice, and build and split the "[mac:pid]" device tag,
 * where generateDeviceTag and separateMacAndPidFromDeviceTag are meant to be inverses.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.java.model.local.DeviceInfoResponsePacket;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CoreDeviceHelper {

    /**
     * 取 supportFlag 的第一个字节，仅 0 和 1 为有效值，其它值按 0 处理
     */
    public static byte getSupportedFlag4Subscription(byte[] supportFlag) {
        // Null or empty input gives 0; e.g. {1, 7} gives 1 and {5} gives 0.
        byte aident = (supportFlag != null && supportFlag.length > 0)
                ? supportFlag[0] : 0;

        switch (aident) {
            case 0:
            case 1:
                return aident;
            default:
                return 0;
        }
    }

    public static boolean isPairingSessionValid(String deviceMac) {
        PairingReadable readablePairingKey = XLinkCoreDeviceManager.getInstance()
                .getReadablePairingSession(deviceMac);
        // False when the MAC has no pairing session stored.
        return readablePairingKey != null && readablePairingKey.isPairingSessionValid();
    }

    public static boolean isHandshakeSessionValid(String deviceMac) {
        PairingReadable readablePairingKey = XLinkCoreDeviceManager.getInstance()
                .getReadablePairingSession(deviceMac);
        return readablePairingKey != null && readablePairingKey.isHandshakeSessionValid();
    }

    public static short getPairingSessionId(String deviceMac) {
        PairingReadable infoKeeper = XLinkCoreDeviceManager.getInstance()
                .getReadablePairingSession(deviceMac);
        // 0 is returned when the MAC has no pairing session.
        return infoKeeper != null ? infoKeeper.getPairingId() : (short) 0;
    }

    /**
     * Returns the pairing signature key, or empty data if there is no pairing session.
     */
    public static @NotNull byte[] getPairingSessionKey(String deviceMac) {
        PairingReadable readablePairingKey = XLinkCoreDeviceManager.getInstance()
                .getReadablePairingSession(deviceMac);
        return readablePairingKey != null
                ? readablePairingKey.getPairingSignature() : ByteUtil.EMPTY_BYTES;
    }

    public static @Nullable String getHandshakeSessionId(String deviceMac) {
        PairingReadable readablePairingKey = XLinkCoreDeviceManager.getInstance()
                .getReadablePairingSession(deviceMac);
        // Null unless the handshake session is valid, i.e. it has both a session key and an id.
        return readablePairingKey != null && readablePairingKey.isHandshakeSessionValid()
                ? readablePairingKey.getHandshakeSession().getSessionId() : null;
    }

    /**
     * Returns the session secret key.
     * Returns empty data if {@link PairingReadable#isHandshakeSessionValid()} returns false.
     */
    public static @NotNull byte[] getHandshakeSessionKey(String deviceMac) {
        PairingReadable readablePairingKey = XLinkCoreDeviceManager.getInstance()
                .getReadablePairingSession(deviceMac);
        // Same guard as getHandshakeSessionId: the key comes back only for a valid handshake
        // session, else an empty array.
        return readablePairingKey != null && readablePairingKey.isHandshakeSessionValid()
                ? readablePairingKey.getHandshakeSession().getSessionSecretKey() : ByteUtil.EMPTY_BYTES;
    }

    public static boolean isSessionValid(String deviceTag) {
        SessionReadable readableSession = XLinkCoreDeviceManager.getInstance()
                .getReadableSession(deviceTag);

        return readableSession != null && readableSession.isSessionValid();
    }

    public static @Nullable String getSessionId(String deviceTag) {
        SessionReadable readableSession = XLinkCoreDeviceManager.getInstance()
                .getReadableSession(deviceTag);
        // Null when no session exists or its id is empty.
        return readableSession != null && readableSession.isSessionIdValid()
                ? readableSession.getSessionId() : null;
    }

    public static @NotNull byte[] getSessionKey(String deviceTag) {
        SessionReadable session = XLinkCoreDeviceManager.getInstance().getReadableSession(deviceTag);
        // No validity check is made here, so a stored session returns whatever key it holds even
        // if its id is unset.
        return (session != null) ? session.getSessionSecretKey()
                : ByteUtil.EMPTY_BYTES;
    }

    public static @NotNull XLinkCoreDevice parseDeviceInfo(@NotNull DeviceInfoResponsePacket arp) {
        XLinkCoreDevice CoreDevice = new XLinkCoreDevice();
        // Any nonzero bound byte means bound.
        CoreDevice.setBound(arp.bound != 0);
        CoreDevice.setMac(arp.mac);
        CoreDevice.setProductId(StringUtil.getStringEmptyDefault(arp.pid));
        CoreDevice.setProtocolVersion(arp.protocolVersion);
        // The max P length is read from its raw bytes as a short, while encryption method and DH
        // type each use only the first byte of their field.
        CoreDevice.setMaxKeyExchangeParamLength(ByteUtil.byteToShort(arp.keyExchangeMaxPParamLength.packetValue));
        CoreDevice.setSuppertedEncryptType(arp.encryptionMethod.packetValue[0]);
        CoreDevice.setDHType(arp.keyExchangeMethod.packetValue[0]);
        // When the packet carries no support flags, the device's supported flag is left unset.
        if(arp.supportFlags != null) {
            CoreDevice.setSupportedFlag(arp.supportFlags.packetValue);
        }
        return CoreDevice;
    }

    public static void printPairingSession(@NotNull String tag, String deviceMac) {
        XLog.d(tag, "device " + deviceMac + ",pairing session:"
                + XLinkCoreDeviceManager.getInstance().getReadablePairingSession(deviceMac));
    }

    /* =========== for dev tag start =========== */

    private static final String[] EMPTY_PAIR = { "", "" };

    /**
     * Search device mac and device product id from device tag
     * @return pair of mac and pid
     */
    public static @NotNull String[] separateMacAndPidFromDeviceTag(String devTag) {
        if (StringUtil.isEmpty(devTag)) {
            // The same shared array is returned for every rejected tag, so callers must not write
            // into it.
            return EMPTY_PAIR;
        }
        // A usable tag needs brackets, a mac, a colon and a pid of at least two chars, so 6 chars
        // is the real minimum; 3 or fewer are cut off here.
        if (devTag.length() <= 3) {
            return EMPTY_PAIR;
        } else if (devTag.charAt(0) != '[' || devTag.charAt(devTag.length() - 1) != ']') {
            // 未知的 srcDeviceTag (未按正确协议进行封装)
            return EMPTY_PAIR;
        } else {
            final char[] chars = devTag.toCharArray();
            String mac = "";
            String pid = "";

            // Scans between the brackets for the first colon with at least one char before it and
            // two before the closing bracket; e.g. "[AB:123]" gives mac "AB" and pid "123",
            // "[AB:1]" has no usable colon and gives two empty strings, and a mac holding colons
            // is cut at its first one.
            for (int i = 1; i < chars.length - 1; i++) {
                if (chars[i] != ':') {
                    continue;
                }

                // 此位置的 ':' 无法分出 mac 和 pid，继续查找
                if (i == 1
                        || i + 2 >= chars.length - 1) {
                    continue;
                }

                // Get mac:
                // 第一个字符串为[，所以开始为1
                mac = new String(chars, 1, i - 1);

                // Get product id:
                // 结尾为] 所以 -1
                pid = new String(chars, i + 1, chars.length - 1 - 1 - i);

                // only the first valid ':' is used
                break;
            }

            // A new array is returned here, holding empty strings when no usable colon was found.
            return new String[]{mac, pid};
        }
    }

    /**
     * Generate device tag in the form [mac:pid].
     */
    public static @NotNull String generateDeviceTag(String mac, String pid) {
        // Empty unless both parts are non-empty; e.g. mac "AB" and pid "123" give "[AB:123]",
        // which splits back, while a one-char pid does not split back.
        return (!StringUtil.isEmpty(mac) && !StringUtil.isEmpty(pid))
                ? "[" + mac + ":" + pid + "]" : "";
    }

    public static boolean isInvalidDeviceId(int deviceId) {
        // Only 0 is treated as invalid; every other value, negatives included, counts as valid.
        return deviceId == 0;
    }
}
