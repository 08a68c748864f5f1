/*
 * Static converter between XLinkDataPoint and XGDeviceProperty; the private constructor prevents
 * instances. toDeviceProperty turns the data point index into the property id text and copies
 * type, value, name and description. toDataPoint parses that id back. When the property has no
 * type, it asks guessType to pick one from the value's class.
 */
package cn.aldevia.home.sdk.utils;

import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import org.jetbrains.annotations.NotNull;

/**
 * 数据点与设备属性的互相转换：属性 id 为数据点索引的文本，名称、描述与数据点模板一致
 */
public class XGTypeConverter {

    private XGTypeConverter() {
    }

    @NotNull
    public static XGDeviceProperty toDeviceProperty(@NotNull XLinkDataPoint dataPoint) {
        // The index becomes text, e.g. index 3 gives id "3", which toDataPoint parses back to 3.
        XGDeviceProperty property = new XGDeviceProperty(String.valueOf(dataPoint.getIndex()), dataPoint.getType(), dataPoint.getValue());
        property.setName(dataPoint.getName());
        property.setDescription(dataPoint.getDescription());
        return property;
    }

    /**
     * id 不是数字时索引为 0；没有类型时按值推断（布尔、整数、小数、其它为文本）
     */
    @NotNull
    public static XLinkDataPoint toDataPoint(@NotNull XGDeviceProperty property) {
        int index = 0;
        try {
            // Surrounding spaces are trimmed before parsing, so " 7 " gives 7. Input like "power",
            // "3.5" or a number beyond int range throws NumberFormatException, and index stays 0.
            index = property.getId() == null ? 0 : Integer.parseInt(property.getId().trim());
        } catch (NumberFormatException ignored) {
            // 非数据点属性
        }
        // An explicit type always wins, even when it disagrees with the value's class.
        DataPointValueType type = property.getType() != null ? property.getType() : guessType(property.getValue());
        XLinkDataPoint dataPoint = new XLinkDataPoint(index, type, property.getValue());
        dataPoint.setName(property.getName());
        dataPoint.setDescription(property.getDescription());
        return dataPoint;
    }

    @NotNull
    static DataPointValueType guessType(Object value) {
        if (value instanceof Boolean) {
            return DataPointValueType.BOOL;
        }
        if (value instanceof Float || value instanceof Double) {
            return DataPointValueType.FLOAT;
        }
        if (value instanceof Long) {
            return DataPointValueType.LONG;
        }
        if (value instanceof Number) {
            return DataPointValueType.INT;
        }
        if (value instanceof byte[]) {
            return DataPointValueType.BYTE_ARRAY;
        }
        return DataPointValueType.STRING;
    }
}
