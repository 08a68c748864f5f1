/*
 * Models one data point and moves it between typed Java values, a packed binary stream and JSON.
 * Values set through the constructor, setValue, setType or JSON are normalised by convertValue.
 * Bytes read by parseDataPoints go through parseValue. getValueBytes is the inverse that
 * packetDataPoints uses for each point. The AbsTransmitModel hooks at the end supply JSON output,
 * construction from JSON, copying, hashing and equality.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONObject;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 数据点：索引、值类型、值，以及模板信息（名称、单位、描述、取值范围）。
 * <p>
 * 二进制编码（多个数据点依次排列）：索引 1 字节，类型号（高 4 位）与值长度（低 12 位）共 2 字节，
 * 然后是值（数值大端；布尔 1 字节 0/1；文本 UTF-8）。
 * JSON 字段：index、type（类型号）、value、name、symbol、description、min、max。
 */
public class XLinkDataPoint extends AbsTransmitModel<XLinkDataPoint> {

    public static final String JSON_FIELD_INDEX = "index";
    public static final String JSON_FIELD_TYPE = "type";
    public static final String JSON_FIELD_VALUE = "value";
    public static final String JSON_FIELD_NAME = "name";
    public static final String JSON_FIELD_SYMBOL = "symbol";
    public static final String JSON_FIELD_DESCRIPTION = "description";
    public static final String JSON_FIELD_MIN = "min";
    public static final String JSON_FIELD_MAX = "max";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private int mIndex;
    /**
     * BYTE is the default for instances built by the private constructor. generateInstance with a
     * null JSON object returns such an instance: index 0, BYTE, null value.
     */
    private DataPointValueType mType = DataPointValueType.BYTE;
    /**
     * Holds the normalised value, which getValueBytes casts by type: Boolean, Byte, Short, Integer
     * for USHORT and INT, Long for UINT, LONG and ULONG, Float, Double, String, byte[], or null.
     */
    private Object mValue;
    private String mName;
    private String mSymbol;
    private String mDescription;
    private String mMin;
    private String mMax;

    /**
     * Used by parseDataPoints and generateInstance, which fill the fields directly instead of
     * going through setValue.
     */
    private XLinkDataPoint() {
    }

    public XLinkDataPoint(int index, @NotNull DataPointValueType type) {
        this(index, type, null);
    }

    public XLinkDataPoint(int index, @NotNull DataPointValueType type, @Nullable Object value) {
        mIndex = index;
        mType = type;
        setValue(value);
    }

    // ---------------- 属性 ----------------

    public int getIndex() {
        return mIndex;
    }

    public XLinkDataPoint setIndex(int index) {
        mIndex = index;
        return this;
    }

    @NotNull
    public DataPointValueType getType() {
        return mType;
    }

    /**
     * 改变类型时当前值按新类型转换
     */
    public XLinkDataPoint setType(@NotNull DataPointValueType type) {
        mType = type;
        // For example, INT 300 changed to BYTE keeps only the low byte, 44. Text the new type
        // cannot parse, such as "abc" changed to INT, becomes null.
        mValue = convertValue(type, mValue);
        return this;
    }

    @Nullable
    public Object getValue() {
        return mValue;
    }

    /**
     * 值按类型转换：整数类型接受数值或数字文本，布尔接受 true/false/1/0，字节数组接受十六进制文本
     */
    public XLinkDataPoint setValue(@Nullable Object value) {
        mValue = convertValue(mType, value);
        return this;
    }

    public String getName() {
        return mName;
    }

    public XLinkDataPoint setName(String name) {
        mName = name;
        return this;
    }

    public String getSymbol() {
        return mSymbol;
    }

    public XLinkDataPoint setSymbol(String symbol) {
        mSymbol = symbol;
        return this;
    }

    public String getDescription() {
        return mDescription;
    }

    public XLinkDataPoint setDescription(String description) {
        mDescription = description;
        return this;
    }

    public String getMin() {
        return mMin;
    }

    public XLinkDataPoint setMin(String min) {
        mMin = min;
        return this;
    }

    public String getMax() {
        return mMax;
    }

    public XLinkDataPoint setMax(String max) {
        mMax = max;
        return this;
    }

    // ---------------- 值转换 ----------------

    @Nullable
    static Object convertValue(@NotNull DataPointValueType type, @Nullable Object value) {
        // Null passes through for every type, so a point may carry no value; getValueBytes then
        // writes a zero or empty value.
        if (value == null) {
            return null;
        }
        try {
            switch (type) {
                case BOOL:
                    return CommonUtil.convertObject2Boolean(value, false);
                case BYTE:
                    return (byte) toLong(value);
                case SHORT:
                    return (short) toLong(value);
                case USHORT:
                    // Unsigned types are masked rather than sign-extended: -1 becomes 65535 here
                    // and 4294967295L for UINT.
                    return (int) (toLong(value) & 0xFFFF);
                case INT:
                    return (int) toLong(value);
                case UINT:
                    return toLong(value) & 0xFFFFFFFFL;
                case LONG:
                case ULONG:
                    // LONG and ULONG both become a signed Long, with no masking.
                    return toLong(value);
                case FLOAT:
                    return (float) toDouble(value);
                case DOUBLE:
                    return toDouble(value);
                case STRING:
                    // A byte[] input is decoded as UTF-8; anything else goes through
                    // String.valueOf, so the number 12 becomes "12".
                    return value instanceof byte[] ? new String((byte[]) value, UTF8) : String.valueOf(value);
                case BYTE_ARRAY:
                    if (value instanceof byte[]) {
                        // A byte[] input is kept as the same array instance.
                        return value;
                    }
                    return ByteUtil.hexToBytes(String.valueOf(value));
                default:
                    return value;
            }
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Booleans map to 1 or 0, and numbers truncate through longValue. Text is trimmed and may be
     * true or false in any case, or an integer. For example, " 3.7 " fails Long.parseLong, then
     * parses as the double 3.7 and truncates to 3.
     */
    private static long toLong(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String s = String.valueOf(value).trim();
        if ("true".equalsIgnoreCase(s)) {
            return 1;
        }
        if ("false".equalsIgnoreCase(s)) {
            return 0;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return (long) Double.parseDouble(s);
        }
    }

    /**
     * Takes the same inputs as toLong but keeps the fraction. Here the text "true" is not special:
     * it throws NumberFormatException, which convertValue turns into null.
     */
    private static double toDouble(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return Double.parseDouble(String.valueOf(value).trim());
    }

    /**
     * 值的二进制形式
     */
    @NotNull
    public byte[] getValueBytes() {
        // A missing value encodes as the type's zero. STRING skips conversion and becomes an empty
        // string. Other types convert 0, and if that also gives null an empty array is used. For
        // example, a null INT writes 00 00 00 00.
        Object value = mValue;
        if (value == null) {
            value = mType == DataPointValueType.STRING ? null : convertValue(mType, 0);
            if (value == null) {
                value = mType == DataPointValueType.STRING ? "" : ByteUtil.EMPTY_BYTES;
            }
        }
        switch (mType) {
            case BOOL:
                // Each fixed-width case writes exactly getLength() bytes in ByteBuffer's default
                // big-endian order; for example, INT 258 gives 00 00 01 02.
                return new byte[]{(byte) (((Boolean) value) ? 1 : 0)};
            case BYTE:
                return new byte[]{(Byte) value};
            case SHORT:
                return ByteBuffer.allocate(2).putShort((Short) value).array();
            case USHORT:
                // Unsigned values are narrowed to their low 16 or 32 bits, so USHORT 65535 writes
                // FF FF.
                return ByteBuffer.allocate(2).putShort((short) (int) (Integer) value).array();
            case INT:
                return ByteBuffer.allocate(4).putInt((Integer) value).array();
            case UINT:
                return ByteBuffer.allocate(4).putInt((int) (long) (Long) value).array();
            case LONG:
            case ULONG:
                return ByteBuffer.allocate(8).putLong((Long) value).array();
            case FLOAT:
                return ByteBuffer.allocate(4).putFloat((Float) value).array();
            case DOUBLE:
                return ByteBuffer.allocate(8).putDouble((Double) value).array();
            case STRING:
                return ((String) value).getBytes(UTF8);
            case BYTE_ARRAY:
            default:
                // BYTE_ARRAY returns the held array itself, so changing the result changes this
                // data point.
                return (byte[]) value;
        }
    }

    /**
     * Inverse of getValueBytes. Fixed-width types read their leading bytes big-endian and ignore
     * extra bytes, and USHORT and UINT are masked back to unsigned. Input shorter than the width
     * throws BufferUnderflowException, which parseDataPoints avoids by checking the length first.
     * BOOL is true when the first byte is non-zero and false for an empty array.
     */
    @Nullable
    static Object parseValue(@NotNull DataPointValueType type, @NotNull byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        switch (type) {
            case BOOL:
                return bytes.length > 0 && bytes[0] != 0;
            case BYTE:
                return buffer.get();
            case SHORT:
                return buffer.getShort();
            case USHORT:
                return buffer.getShort() & 0xFFFF;
            case INT:
                return buffer.getInt();
            case UINT:
                return buffer.getInt() & 0xFFFFFFFFL;
            case LONG:
            case ULONG:
                return buffer.getLong();
            case FLOAT:
                return buffer.getFloat();
            case DOUBLE:
                return buffer.getDouble();
            case STRING:
                return new String(bytes, UTF8);
            case BYTE_ARRAY:
            default:
                return bytes;
        }
    }

    // ---------------- 二进制编码 ----------------

    /**
     * 依次编码多个数据点，null 项跳过
     */
    @NotNull
    public static byte[] packetDataPoints(@Nullable List<XLinkDataPoint> dataPoints) {
        if (dataPoints == null || dataPoints.isEmpty()) {
            return ByteUtil.EMPTY_BYTES;
        }
        // The first pass encodes each value and sums the sizes, so the buffer is allocated exactly
        // once. values keeps a null slot for each null item so its positions stay aligned with
        // dataPoints.
        List<byte[]> values = new ArrayList<>(dataPoints.size());
        int length = 0;
        for (XLinkDataPoint dp : dataPoints) {
            if (dp == null) {
                values.add(null);
                continue;
            }
            byte[] value = dp.getValueBytes();
            // 0x0FFF (4095) is the largest length the 12-bit field holds; a longer value fails the
            // whole call before anything is written.
            if (value.length > 0x0FFF) {
                throw new IllegalArgumentException("data point value too long: " + value.length);
            }
            values.add(value);
            // Each point has a 3-byte header: one index byte plus two type/length bytes.
            length += 3 + value.length;
        }
        ByteBuffer buffer = ByteBuffer.allocate(length);
        for (int i = 0; i < dataPoints.size(); i++) {
            XLinkDataPoint dp = dataPoints.get(i);
            byte[] value = values.get(i);
            if (dp == null || value == null) {
                continue;
            }
            // Only the low 8 bits of the index are written, so index 300 goes out as 44.
            buffer.put((byte) dp.mIndex);
            // The type code fills the top 4 bits and the length the low 12. INT (code 4) with a
            // 4-byte value gives 0x4004, so index 5 with value 258 packs as 05 40 04 00 00 01 02.
            // Codes of 8 and above set the sign bit of the short, and the parser masks that off.
            buffer.putShort((short) ((dp.mType.getCode() << 12) | (value.length & 0x0FFF)));
            buffer.put(value);
        }
        return buffer.array();
    }

    /**
     * 从 offset 开始解析到数据结尾；无法识别的类型或数据不完整时停止并返回已解析的部分
     */
    @NotNull
    public static List<XLinkDataPoint> parseDataPoints(@Nullable byte[] bytes, int offset) {
        List<XLinkDataPoint> result = new ArrayList<>();
        // Null input, a negative offset, or an offset at or past the end gives an empty list.
        if (bytes == null || offset < 0 || offset >= bytes.length) {
            return result;
        }
        // The buffer starts at offset and ends at the array end, so remaining() counts only unread
        // data; a tail shorter than a 3-byte header is left unread.
        ByteBuffer buffer = ByteBuffer.wrap(bytes, offset, bytes.length - offset);
        try {
            while (buffer.remaining() >= 3) {
                int index = buffer.get() & 0xFF;
                int typeAndLen = buffer.getShort() & 0xFFFF;
                // Masking with 0xFFFF before >>> 12 keeps the code positive; for example, 0xC008
                // gives code 12 (DOUBLE) and length 8.
                DataPointValueType type = DataPointValueType.fromCode(typeAndLen >>> 12);
                int len = typeAndLen & 0x0FFF;
                // An unknown code, or a length past the end of the data, stops parsing and keeps
                // the points already read; nothing after that header is examined.
                if (type == null || len > buffer.remaining()) {
                    break;
                }
                byte[] value = ByteUtil.getBytes(buffer, len);
                XLinkDataPoint dp = new XLinkDataPoint();
                dp.mIndex = index;
                dp.mType = type;
                // A fixed-width value shorter than its type, such as an INT with length 2, is kept
                // with a null value instead of being read, because parseValue would underflow.
                dp.mValue = type.isFixedLength() && value.length < type.getLength() ? null : parseValue(type, value);
                result.add(dp);
            }
        } catch (BufferUnderflowException e) {
            // 不完整的尾部忽略
        }
        return result;
    }

    // ---------------- AbsTransmitModel ----------------

    @Override
    protected void putJson(@NotNull JsonBuilder builder) {
        // Byte arrays are written as hex text, and generateInstance converts that text back for
        // BYTE_ARRAY through convertValue.
        Object jsonValue = mValue instanceof byte[] ? ByteUtil.bytesToHex((byte[]) mValue) : mValue;
        builder.put(JSON_FIELD_INDEX, mIndex)
                .put(JSON_FIELD_TYPE, mType.getCode())
                .put(JSON_FIELD_VALUE, jsonValue)
                .putNotNull(JSON_FIELD_NAME, mName)
                .putNotNull(JSON_FIELD_SYMBOL, mSymbol)
                .putNotNull(JSON_FIELD_DESCRIPTION, mDescription)
                .putNotNull(JSON_FIELD_MIN, mMin)
                .putNotNull(JSON_FIELD_MAX, mMax);
    }

    @NotNull
    @Override
    protected XLinkDataPoint generateInstance(@Nullable JSONObject json) {
        XLinkDataPoint dp = new XLinkDataPoint();
        if (json != null) {
            dp.mIndex = json.getInt(JSON_FIELD_INDEX);
            // A missing type reads as -1, which fromCode rejects, so JSON without a known type
            // code throws IllegalArgumentException.
            DataPointValueType type = DataPointValueType.fromCode(json.optInt(JSON_FIELD_TYPE, -1));
            if (type == null) {
                throw new IllegalArgumentException("unknown data point type: " + json.opt(JSON_FIELD_TYPE));
            }
            dp.mType = type;
            Object value = json.opt(JSON_FIELD_VALUE);
            // JSON null and a missing value both leave the value null. Anything else is converted
            // as setValue would convert it; for example, "12" for INT becomes 12.
            dp.mValue = value == null || value == JSONObject.NULL ? null : convertValue(type, value);
            dp.mName = json.optString(JSON_FIELD_NAME, null);
            dp.mSymbol = json.optString(JSON_FIELD_SYMBOL, null);
            dp.mDescription = json.optString(JSON_FIELD_DESCRIPTION, null);
            dp.mMin = json.optString(JSON_FIELD_MIN, null);
            dp.mMax = json.optString(JSON_FIELD_MAX, null);
        }
        return dp;
    }

    @Override
    protected void copy(@NotNull XLinkDataPoint target, @NotNull XLinkDataPoint from, boolean deepCopy) {
        target.mIndex = from.mIndex;
        target.mType = from.mType;
        // A deep copy only needs to clone byte arrays; the other value types are immutable boxed
        // values or String.
        target.mValue = deepCopy && from.mValue instanceof byte[] ? ((byte[]) from.mValue).clone() : from.mValue;
        target.mName = from.mName;
        target.mSymbol = from.mSymbol;
        target.mDescription = from.mDescription;
        target.mMin = from.mMin;
        target.mMax = from.mMax;
    }

    @Override
    protected int generateHashCode(int superHashCode) {
        // Uses only index and type and ignores superHashCode, so points that isFieldEquals treats
        // as equal always hash alike.
        return mIndex * 31 + mType.hashCode();
    }

    @Override
    protected boolean isFieldEquals(@NotNull XLinkDataPoint obj) {
        if (obj.mIndex != mIndex || obj.mType != mType) {
            return false;
        }
        // Byte arrays compare by content, and other values go to CommonUtil.isObjEquals. Name,
        // symbol, description, min and max are not compared.
        if (mValue instanceof byte[] && obj.mValue instanceof byte[]) {
            return java.util.Arrays.equals((byte[]) mValue, (byte[]) obj.mValue);
        }
        return CommonUtil.isObjEquals(mValue, obj.mValue);
    }

    @Override
    public String toString() {
        return "{\"index\":" + mIndex + ",\"type\":\"" + mType + "\",\"name\":\"" + StringUtil.getStringEmptyDefault(mName)
                + "\",\"value\":\"" + (mValue instanceof byte[] ? ByteUtil.bytesToHex((byte[]) mValue) : mValue) + "\"}";
    }
}
