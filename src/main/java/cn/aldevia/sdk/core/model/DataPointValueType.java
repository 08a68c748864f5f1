/*
 * Maps each data point value type to its numeric code and its fixed byte width, and fromCode looks
 * a code back up.
 */
package cn.aldevia.sdk.core.model;

import org.jetbrains.annotations.Nullable;

/**
 * 数据点的值类型。code 为云端数据点模板和二进制编码中的类型号（1 布尔、2 字节、3 短整型、4 整型、5 浮点、6 文本、7 字节数组、8/9 无符号短整型/整型、10/11 长整型/无符号长整型、12 双精度），length 为定长类型的字节数（变长为 0）。
 */
public enum DataPointValueType {
    BOOL(1, 1),
    BYTE(2, 1),
    SHORT(3, 2),
    USHORT(8, 2),
    INT(4, 4),
    UINT(9, 4),
    LONG(10, 8),
    ULONG(11, 8),
    FLOAT(5, 4),
    DOUBLE(12, 8),
    STRING(6, 0),
    BYTE_ARRAY(7, 0);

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
