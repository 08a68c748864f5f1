package cn.aldevia.sdk.common;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 字节工具，多字节数值一律按大端序
 */
public class ByteUtil {

    public static final byte[] EMPTY_BYTES = new byte[0];

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ByteUtil() {
    }

    public static boolean isEmpty(@Nullable byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    // ---------------- 数值与字节互转 ----------------

    /**
     * 至多取前 4 个字节按无符号大端拼成 int，例如 {0x01} 为 1，{0xFF} 为 255，{0,0,1,0} 为 256
     */
    public static int byteToInt(@Nullable byte[] bytes) {
        if (bytes == null) {
            return 0;
        }
        int result = 0;
        int len = Math.min(bytes.length, 4);
        for (int i = 0; i < len; i++) {
            result = (result << 8) | (bytes[i] & 0xFF);
        }
        return result;
    }

    /**
     * 每 4 个字节一个 int，不足 4 字节的尾部忽略
     */
    @NotNull
    public static int[] byteToIntArray(@Nullable byte[] bytes) {
        if (bytes == null) {
            return new int[0];
        }
        int[] result = new int[bytes.length / 4];
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        for (int i = 0; i < result.length; i++) {
            result[i] = buffer.getInt();
        }
        return result;
    }

    /**
     * 取前 2 个字节（只有 1 个时取该字节的无符号值）
     */
    public static short byteToShort(@Nullable byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return 0;
        }
        if (bytes.length == 1) {
            return (short) (bytes[0] & 0xFF);
        }
        return (short) (((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));
    }

    @NotNull
    public static byte[] intToByte(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    @NotNull
    public static byte[] shortToByte(short value) {
        return new byte[]{(byte) (value >>> 8), (byte) value};
    }

    public static byte intSubLastByte(int value) {
        return (byte) value;
    }

    public static short intSubLastShort(int value) {
        return (short) value;
    }

    public static int longSubLastInt(long value) {
        return (int) value;
    }

    public static long unintToLong(int value) {
        return value & 0xFFFFFFFFL;
    }

    public static int unshortToInt(short value) {
        return value & 0xFFFF;
    }

    public static int unbyteToInt(byte value) {
        return value & 0xFF;
    }

    // ---------------- 位操作 ----------------

    public static boolean getBit(byte value, int index) {
        return ((value >> index) & 0x01) == 1;
    }

    public static boolean getBit(short value, int index) {
        return ((value >> index) & 0x01) == 1;
    }

    public static boolean getBit(int value, int index) {
        return ((value >> index) & 0x01) == 1;
    }

    public static byte setBit(byte value, int index, boolean set) {
        return (byte) (set ? (value | (1 << index)) : (value & ~(1 << index)));
    }

    public static short setBit(short value, int index, boolean set) {
        return (short) (set ? (value | (1 << index)) : (value & ~(1 << index)));
    }

    public static int setBit(int value, int index, boolean set) {
        return set ? (value | (1 << index)) : (value & ~(1 << index));
    }

    // ---------------- 十六进制 ----------------

    /**
     * 大写十六进制，null 为 ""
     */
    @NotNull
    public static String bytesToHex(@Nullable byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    /**
     * 解析十六进制文本，空或无效时返回空数组
     */
    @NotNull
    public static byte[] hexToBytes(@Nullable String hex) {
        byte[] bytes = hexToBytesNullDefault(hex);
        return bytes == null ? EMPTY_BYTES : bytes;
    }

    /**
     * 解析十六进制文本，null、空或无效时返回 null
     */
    @Nullable
    public static byte[] hexToBytesNullDefault(@Nullable String hex) {
        if (!StringUtil.isHexByteStr(hex)) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    @NotNull
    public static byte[] digestMD5(@Nullable byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return digest.digest(data == null ? EMPTY_BYTES : data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------- 长度 ----------------

    public static int getBytesLength(@Nullable byte[] bytes) {
        return bytes == null ? 0 : bytes.length;
    }

    public static short getBytesLengthForShort(@Nullable byte[] bytes) {
        return (short) getBytesLength(bytes);
    }

    // ---------------- ByteBuffer 读写 ----------------

    /**
     * 读出剩余的全部字节
     */
    @NotNull
    public static byte[] getBytes(@NotNull ByteBuffer buffer) {
        return getBytes(buffer, buffer.remaining());
    }

    /**
     * 读出 length 个字节，length 不大于 0 时返回空数组；不足时抛出 BufferUnderflowException
     */
    @NotNull
    public static byte[] getBytes(@NotNull ByteBuffer buffer, int length) {
        if (length <= 0) {
            return EMPTY_BYTES;
        }
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return bytes;
    }

    public static void putBytes(@NotNull ByteBuffer buffer, @Nullable byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            buffer.put(bytes);
        }
    }

    public static byte getByteIfBufferExist(@NotNull ByteBuffer buffer) {
        return buffer.remaining() >= 1 ? buffer.get() : 0;
    }

    /**
     * 读一个字节但不移动位置
     */
    public static byte getByteWithResetIfBufferExist(@NotNull ByteBuffer buffer) {
        return buffer.remaining() >= 1 ? buffer.get(buffer.position()) : 0;
    }

    public static short getShortIfBufferExist(@NotNull ByteBuffer buffer) {
        return buffer.remaining() >= 2 ? buffer.getShort() : 0;
    }

    public static int getIntIfBufferExist(@NotNull ByteBuffer buffer) {
        return buffer.remaining() >= 4 ? buffer.getInt() : 0;
    }

    /**
     * 读 count 个 int，剩余不足时读到哪里算哪里
     */
    @NotNull
    public static int[] getIntArrayIfBufferExist(@NotNull ByteBuffer buffer, int count) {
        List<Integer> list = getIntListIfBufferExist(buffer, count);
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    @NotNull
    public static List<Integer> getIntListIfBufferExist(@NotNull ByteBuffer buffer, int count) {
        List<Integer> list = new ArrayList<>(Math.max(count, 0));
        for (int i = 0; i < count && buffer.remaining() >= 4; i++) {
            list.add(buffer.getInt());
        }
        return list;
    }

    public static void putIntArray(@NotNull ByteBuffer buffer, @Nullable int[] values) {
        if (values != null) {
            for (int value : values) {
                buffer.putInt(value);
            }
        }
    }

    public static void putIntList(@NotNull ByteBuffer buffer, @Nullable Collection<Integer> values) {
        if (values != null) {
            for (Integer value : values) {
                buffer.putInt(value == null ? 0 : value);
            }
        }
    }
}
