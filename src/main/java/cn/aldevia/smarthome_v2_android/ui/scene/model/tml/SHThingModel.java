/*
 * Holds a thing model as parsed data: metadata plus lists of attributes, events and services.
 * Looking up an attribute by field goes through a map that is built from the attribute list on
 * first use.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.model.tml;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SHThingModel implements Serializable {
    public String xnms;

    /**
     * 元数据
     */
    public Map<String, Object> metadata;

    /**
     * 属性列表
     */
    public List<SHThingModelAttribute> attributes;

    /**
     * 事件列表
     */
    public List<SHThingModelEvent> events;

    /**
     * 服务列表
     */
    public List<SHThingModelService> services;

    public String getXnms() {
        return xnms;
    }

    public void setXnms(String xnms) {
        this.xnms = xnms;
    }

    public Map<String, Object> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String, Object> metadata) {
        this.metadata = metadata;
    }

    public List<SHThingModelAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<SHThingModelAttribute> attributes) {
        this.attributes = attributes;
    }

    public List<SHThingModelEvent> getEvents() {
        return events;
    }

    public void setEvents(List<SHThingModelEvent> events) {
        this.events = events;
    }

    public List<SHThingModelService> getServices() {
        return services;
    }

    public void setServices(List<SHThingModelService> services) {
        this.services = services;
    }

    /**
     * Cache keyed by attribute field; it is built once and not rebuilt, so attributes replaced
     * through setAttributes or added to the list afterwards are not found by later lookups.
     */
    private Map<String, SHThingModelAttribute> attributeMap;

    /**
     * 根据标志获取功能
     */
    @Nullable
    public SHThingModelAttribute getAttributeByAttributeField(String field) {
        // With no attributes the method returns null before building the map, so the cache stays
        // unset.
        if (attributes == null || attributes.isEmpty()) {
            return null;
        }

        if (attributeMap == null) {
            attributeMap = new HashMap<>();
            for (SHThingModelAttribute item : attributes) {
                // If two attributes share a field, the later one in the list wins.
                attributeMap.put(item.getField(), item);
            }
        }

        return attributeMap.get(field);
    }
}
