/*
 * Keeps an in-memory copy of one device's property values and turns it into property lists for
 * updates. The constructor reads the cached properties for the device id, hands each non-null one
 * to the subclass's initPropertyState, then calls initProductState once. Subclasses write their
 * current values into a map through setDevicePropertiesWithValue and read a map back through
 * resetPropertiesAfterEndTransaction. beginTransaction snapshots all values and endTransaction
 * restores them, so the two must be called in that order.
 */
package cn.aldevia.smarthome_v2_android.ui.device.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.cache.device.DevicePropertiesCacheManager;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsDeviceModel {
    private boolean transaction;
    private final Map<String, Object> cacheMap;
    private final Map<String, Object> transactionMap;
    private SHBaseDevice device;

    /**
     * initPropertyState runs inside super(), before subclass field initializers. Overrides must
     * not read subclass fields that have initializers, and any field they set must have none, or
     * its value is overwritten afterwards.
     */
    public AbsDeviceModel(@NonNull SHBaseDevice device) {
        this.device = device;
        cacheMap = new HashMap<>();
        transactionMap = new HashMap<>();
        String productType = DeviceUtil.getProductType(device);
        Collection<XGDeviceProperty> properties = DevicePropertiesCacheManager.getInstance().getDevicePropertiesCacheHelper().getSourceProperties(device.getDeviceId());
        if (properties != null) {
            for (XGDeviceProperty property : properties) {
                if (property != null) {
                    initPropertyState(productType, property);
                }
            }
        }
        initProductState(productType);

    }

    protected void initProductState(@NonNull String productType) {

    }

    public abstract void initPropertyState(@NonNull String productType, @NonNull XGDeviceProperty property);

    /**
     * Null names make the subclass snapshot every property it knows.
     */
    public void beginTransaction() {
        transaction = true;
        transactionMap.clear();
        setDevicePropertiesWithValue(device, transactionMap, null);
    }


    /**
     * Without a prior beginTransaction the map is empty, and the shown subclasses then restore
     * nothing.
     */
    public void endTransaction() {
        transaction = false;
        resetPropertiesAfterEndTransaction(transactionMap);
    }

    public abstract void setDevicePropertiesWithValue(@NonNull SHBaseDevice device, @NonNull Map<String, Object> pairs, @Nullable String[] propertyNames);

    public abstract void resetPropertiesAfterEndTransaction(@NonNull Map<String, Object> originalCache);

    @NonNull
    public String getDeviceId() {
        return device.getDeviceId();
    }
    
    @NonNull
    public List<XGDeviceProperty> getUpdateDeviceProperties() {
        return internalGetUpdateProperties(null);
    }

    @NonNull
    public List<XGDeviceProperty> getUpdateDeviceProperties(@NonNull String ...propertyNames) {
        return internalGetUpdateProperties(propertyNames);
    }

    public SHBaseDevice getSHBaseDevice() {
        return device;
    }

    @NonNull
    private List<XGDeviceProperty> internalGetUpdateProperties(@Nullable String[] propertyNames) {
        // The map is shared between calls, so it must be cleared first. After a full fetch, a
        // later call naming one property would otherwise also send all the others.
        cacheMap.clear();
        setDevicePropertiesWithValue(device, cacheMap, propertyNames);
        return DeviceUtil.getAndUpdateDeviceProperties(device, cacheMap);
    }
}
