/*
 * Mutable, serializable holder for one device property. The three-argument constructor sets only
 * id, type and value. Name, description, owning device and product ids, the ext fields for a
 * device reached through another device or platform, and extra stay null until their setters run.
 * XGTypeConverter builds these from data points and turns them back, reading id as an index and
 * using type, value, name and description.
 */
package cn.aldevia.home.sdk.module.device.model;

import cn.aldevia.sdk.core.model.DataPointValueType;

import java.io.Serializable;

/**
 * 设备的一个属性：id（数据点索引的文本或物模型属性标识）、名称、值类型、值，以及所属设备和描述。
 * 经网关或外部平台接入的设备另有 ext 设备信息。
 */
public class XGDeviceProperty implements Serializable {

    /**
     * Text id. XGTypeConverter parses it as a data point index, so "3" maps to index 3 and a
     * non-numeric id maps to 0.
     */
    private String id;
    private String name;
    /**
     * May be null; toDataPoint then infers a type from the runtime class of value.
     */
    private DataPointValueType type;
    /**
     * Nothing here checks value against type, so the two can disagree, e.g. a String value under
     * an INT type.
     */
    private Object value;
    private String description;
    private String deviceId;
    private String productId;
    private String extDeviceId;
    private String extDeviceName;
    private String extProductId;
    private Object extra;

    public XGDeviceProperty() {
    }

    public XGDeviceProperty(String id, DataPointValueType type, Object value) {
        this.id = id;
        this.type = type;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DataPointValueType getType() {
        return type;
    }

    public void setType(DataPointValueType type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getExtDeviceId() {
        return extDeviceId;
    }

    public void setExtDeviceId(String extDeviceId) {
        this.extDeviceId = extDeviceId;
    }

    public String getExtDeviceName() {
        return extDeviceName;
    }

    public void setExtDeviceName(String extDeviceName) {
        this.extDeviceName = extDeviceName;
    }

    public String getExtProductId() {
        return extProductId;
    }

    public void setExtProductId(String extProductId) {
        this.extProductId = extProductId;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        // Only id, name, type and value are printed; device, product, ext and extra fields are
        // left out.
        return "XGDeviceProperty{id=" + id + ", name=" + name + ", type=" + type + ", value=" + value + "}";
    }
}
