package cn.aldevia.sdk.core.model;

import org.jetbrains.annotations.Nullable;

/**
 * 数据点的值类型。code 为二进制编码中的类型号，length 为定长类型的字节数（变长为 0）。
 */
public enum DataPointValueType {
    BOOL(0, 1),
    BYTE(1, 1),
    SHORT(2, 2),
    USHORT(3, 2),
    INT(4, 4),
    UINT(5, 4),
    LONG(6, 8),
    ULONG(7, 8),
    FLOAT(8, 4),
    DOUBLE(9, 8),
    STRING(10, 0),
    BYTE_ARRAY(11, 0);

    private final int code;
    private final int length;

    DataPointValueType(int code, int length) {
        this.code = code;
        this.length = length;
    }

    public int getCode() {
        return code;
    }

    /**
     * @return 定长类型的字节数，变长类型为 0
     */
    public int getLength() {
        return length;
    }

    public boolean isFixedLength() {
        return length > 0;
    }

    @Nullable
    public static DataPointValueType fromCode(int code) {
        for (DataPointValueType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
