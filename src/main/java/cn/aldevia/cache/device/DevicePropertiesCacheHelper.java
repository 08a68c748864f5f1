/*
 * Caches, per device id, an entry that pairs the id with a map of that device's properties keyed
 * by property name. The save methods take the cached entry, or a fresh empty one, merge the new
 * properties into its map and store it back under the id with a tag. The getters return either the
 * stored map or one taken through getCloneDataByKey, for which the cloneable below copies each
 * property.
 */
package cn.aldevia.cache.device;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.utils.FileUtil;
import cn.aldevia.cache.AbsStandardCacheHelper;
import cn.aldevia.cache.CacheCloneable;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DevicePropertiesCacheHelper extends AbsStandardCacheHelper<String, Map.Entry<String, Map<String, XGDeviceProperty>>> {

    public DevicePropertiesCacheHelper() {
        super(false);
    }

    @Nullable
    @Override
    protected CacheCloneable<Map.Entry<String, Map<String, XGDeviceProperty>>> createCacheCloneable() {
        return new CacheCloneable<Map.Entry<String, Map<String, XGDeviceProperty>>>() {
            @Nullable
            @Override
            public Map.Entry<String, Map<String, XGDeviceProperty>> clone(@Nullable Map.Entry<String, Map<String, XGDeviceProperty>> object) {
                // Builds a new map and a new entry around per-property copies, so changes to a
                // clone's map do not reach the cached map; a null map stays null.
                if (object != null) {
                    Map<String, XGDeviceProperty> cloneValue = object.getValue();
                    if (cloneValue != null) {
                        Map<String, XGDeviceProperty> cloneValue1 = new HashMap<>(cloneValue.size());
                        for (Map.Entry<String, XGDeviceProperty> entry : cloneValue.entrySet()) {
                            XGDeviceProperty value = (XGDeviceProperty) FileUtil.cloneSerializableObject((Serializable) entry.getValue());
                            cloneValue1.put(entry.getKey(), value);
                        }
                        cloneValue = cloneValue1;
                    }
                    return new AbstractMap.SimpleEntry<>(object.getKey(), cloneValue);
                }
                return null;
            }
        };
    }

    public void saveXGDeviceProperty(@Nullable String deviceId, @Nullable XGDeviceProperty property, @Nullable String tag) {
        if (property != null) {
            // When an entry exists, getPropertyMap returns the cached entry itself, so the put
            // below changes the cached map before putWithTag stores it again.
            Map.Entry<String, Map<String, XGDeviceProperty>> data = getPropertyMap(deviceId);
            Map<String, XGDeviceProperty> value = data.getValue();
            // Properties are keyed by name, so a property with the same name replaces the earlier
            // one.
            value.put(property.getName(), property);
            putWithTag(deviceId, data, tag);
        }
    }

    public void saveXGDeviceProperties(@NonNull String deviceId, @Nullable List<XGDeviceProperty> propertyList, @Nullable String tag) {
        // A null or empty list stores nothing and skips putWithTag.
        if (propertyList != null && !propertyList.isEmpty()) {
            Map.Entry<String, Map<String, XGDeviceProperty>> data = getPropertyMap(deviceId);
            Map<String, XGDeviceProperty> value = data.getValue();
            // If the list holds two properties with the same name, the later one wins.
            for (XGDeviceProperty item : propertyList) {
                value.put(item.getName(), item);
            }
            putWithTag(deviceId, data, tag);
        }
    }

    @Nullable
    public Map<String, XGDeviceProperty> getClonePropertiesMap(@Nullable String deviceId) {
        Map.Entry<String, Map<String, XGDeviceProperty>> data = getCloneDataByKey(deviceId);
        return data != null ? data.getValue() : null;
    }

    @Nullable
    public Map<String, XGDeviceProperty> getSourcePropertiesMap(@Nullable String deviceId) {
        Map.Entry<String, Map<String, XGDeviceProperty>> data = getSourceDataByKey(deviceId);
        return data != null ? data.getValue() : null;
    }

    @Nullable
    public Collection<XGDeviceProperty> getCloneProperties(@Nullable String deviceId) {
        Map.Entry<String, Map<String, XGDeviceProperty>> data = getCloneDataByKey(deviceId);
        return data != null ? data.getValue().values() : null;
    }

    @Nullable
    public Collection<XGDeviceProperty> getSourceProperties(@Nullable String deviceId) {
        Map.Entry<String, Map<String, XGDeviceProperty>> data = getSourceDataByKey(deviceId);
        return data != null ? data.getValue().values() : null;
    }

    @NonNull
    private Map.Entry<String, Map<String, XGDeviceProperty>> getPropertyMap(@Nullable String deviceId) {
        // With no cached entry, this returns a new entry with an empty map; it enters the cache
        // only when a save method calls putWithTag.
        Map.Entry<String, Map<String, XGDeviceProperty>> data = getSourceDataByKey(deviceId);
        if (data == null) {
            Map<String, XGDeviceProperty> value = new HashMap<>();
            data = new AbstractMap.SimpleEntry<>(deviceId, value);
        }
        return data;
    }
}
