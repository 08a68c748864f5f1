/*
 * Caches the user's devices keyed by device id, and derives from the inherited map a filtered map
 * and a sorted list that hold only the devices passing DeviceUtil.hasDeviceAuthority. Each change
 * to the inherited map result runs setUserDevices, which posts the filtered map. That post then
 * rebuilds and posts the list, so list observers sit two steps behind the source map. Storing a
 * batch also sorts its ids into control and sensor sets by product category. The helper also keeps
 * extra per-device property maps, a current gateway id and a set of ids pending deletion.
 */
package cn.aldevia.cache.device;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import cn.aldevia.base.utils.FileUtil;
import cn.aldevia.cache.CacheCloneable;
import cn.aldevia.cache.CacheHelper;
import cn.aldevia.cache.sys.XLiveData;
import cn.aldevia.cache.sys.XMediatorLiveData;
import cn.aldevia.sdk.v5.manager.XLinkDeviceManager;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.configs.ProductConfigHelper;
import cn.aldevia.smarthome_v2_android.configs.entities.ProductConfig;
import cn.aldevia.smarthome_v2_android.contacts.SmartHomeAdapterContract;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceCacheHelper extends CacheHelper<String, SHBaseDevice> {

    /**
     * Each rebuild swaps in a new list instead of changing this one, so a list obtained earlier
     * keeps its old contents.
     */
    private List<SHBaseDevice> mUserDeviceList = new ArrayList<>();

    /**
     * Holds only devices with authority; its XLiveData holders are the same objects as in the
     * inherited map, so value updates inside a holder show here without a rebuild.
     */
    private Map<String, XLiveData<SHBaseDevice>> mUserDeviceMap = new HashMap<>();

    private Set<String> sensorDevices = new HashSet<>();

    private Set<String> controlDevices = new HashSet<>();

    private String mCurrentGatewayId;

    /* Ids of devices marked for deletion */
    private Set<String> mPrepareDeleteDevices;

    private XMediatorLiveData<List<SHBaseDevice>> mUserDeviceListResult = new XMediatorLiveData<>();

    private XMediatorLiveData<Map<String, XLiveData<SHBaseDevice>>> mUserDeviceMapResult = new XMediatorLiveData<>();

    private Map<String,Map<String,Object>> mExtendProperties;

    public DeviceCacheHelper() {
        // First link of the chain: any change to the inherited map filters it again by authority.
        mUserDeviceMapResult.addSource(mMapResult, new Observer<Map<String, XLiveData<SHBaseDevice>>>() {
            @Override
            public void onChanged(Map<String, XLiveData<SHBaseDevice>> stringLiveDataMap) {
                setUserDevices();
            }
        });
        // Second link: the list is built from the filtered map, never directly from the inherited
        // map.
        mUserDeviceListResult.addSource(mUserDeviceMapResult, new Observer<Map<String, XLiveData<SHBaseDevice>>>() {
            @Override
            public void onChanged(Map<String, XLiveData<SHBaseDevice>> ignored) {
                // The callback argument is ignored and the filtered map's current value is read
                // instead.
                Map<String, XLiveData<SHBaseDevice>> source = mUserDeviceMapResult.getValue();
                List<Map.Entry<String, XLiveData<SHBaseDevice>>> list = getOrderListBySourceKeys(source);
                mUserDeviceList = new ArrayList<>();

                if (source != null) {
                    for (Map.Entry<String, XLiveData<SHBaseDevice>> e : list) {
                        // Holders whose device is null are skipped, so the list can be shorter
                        // than the map.
                        if (null != e.getValue().getValue())
                            mUserDeviceList.add(e.getValue().getValue());
                    }
                    // When a comparator is set, sorting overrides the order from
                    // getOrderListBySourceKeys; without one, that order stands.
                    if (mDefaultValueComparator != null)
                        Collections.sort(mUserDeviceList, mDefaultValueComparator);
                }
                // Posted even when source is null, so observers then receive an empty list.
                mUserDeviceListResult.postValue(mUserDeviceList);
            }
        });
    }


    @Override
    public String getKeyFromValue(@NonNull SHBaseDevice value) {
        return value.getDeviceId();
    }

    @Nullable
    @Override
    protected CacheCloneable<SHBaseDevice> createCacheCloneable() {
        return new CacheCloneable<SHBaseDevice>() {
            @Override
            public SHBaseDevice clone(@Nullable SHBaseDevice value) {
                return FileUtil.cloneSerializableObject(value);
            }
        };
    }

    @Override
    public void clearAll() {
        // Besides the base cache, this resets pending-deletion ids, extended properties, both
        // category sets and the device manager's devices; mCurrentGatewayId is left as it was.
        super.clearAll();
        if (mPrepareDeleteDevices != null) {
            mPrepareDeleteDevices.clear();
        }
        if(mExtendProperties != null){
            mExtendProperties.clear();
        }
        sensorDevices.clear();
        controlDevices.clear();
        XLinkDeviceManager.getInstance().removeAllDevices();
    }

    @Override
    public void putWithTag(@NonNull List<SHBaseDevice> datas, @Nullable String tag) {
        super.putWithTag(datas, tag);
        // Only the batch just stored is categorised: sortDeviceCategory clears both id sets first,
        // so ids from earlier batches drop out.
        this.sortDeviceCategory(datas);
    }

    @NonNull
    public Collection<String> getSensorDeviceIds(){
        // Returns the field itself, not a copy, so its contents change on the next putWithTag or
        // clearAll.
        return sensorDevices;
    }

    @NonNull
    public Collection<String> getControlDeviceIds(){
        return controlDevices;
    }

    public void addPrepareDeleteDevice(@NonNull String deviceId) {
        if (mPrepareDeleteDevices == null) {
            mPrepareDeleteDevices = new HashSet<>();
        }
        mPrepareDeleteDevices.add(deviceId);
    }

    /**
     * Returns false when the set was never created or did not contain the id.
     */
    public boolean removePrepareDeleteDevice(@NonNull String deviceId) {
        if (mPrepareDeleteDevices != null) {
            return mPrepareDeleteDevices.remove(deviceId);
        }
        return false;
    }

    @Nullable
    public SHBaseDevice getUserDeviceById(@NonNull String deviceId) {
        if (mUserDeviceMap != null && mUserDeviceMap.get(deviceId) != null) {
            return mUserDeviceMap.get(deviceId).getValue();
        }
        return null;
    }

    public void observeSourceUserDeviceList(@NonNull LifecycleOwner owner, @NonNull Observer<List<SHBaseDevice>> observer) {
        internalObserveList(mUserDeviceListResult, owner, observer, false);
    }

    public void observeCloneUserDeviceList(@NonNull LifecycleOwner owner, @NonNull Observer<List<SHBaseDevice>> observer) {
        internalObserveList(mUserDeviceListResult, owner, observer, true);
    }


    @NonNull
    public List<SHBaseDevice> getUserDeviceList() {
        // Returns the list current at the time of the call; a later rebuild replaces it rather
        // than updating it.
        return mUserDeviceList;
    }

    @NonNull
    public Map<String, XLiveData<SHBaseDevice>> getUserDeviceMap() {
        return mUserDeviceMap;
    }

    @Nullable
    public SHBaseDevice getCurrentGateway() {
        if (mCurrentGatewayId != null) {
            // Looks up the base cache, not the user device map, so the gateway is returned even if
            // it fails the authority check.
            return getSourceDataByKey(mCurrentGatewayId);
        }
        return null;
    }

    public String getCurrentGatewayId() {
        return mCurrentGatewayId;
    }

    public void setCurrentGatewayId(String mCurrentGatewayId) {
        this.mCurrentGatewayId = mCurrentGatewayId;
    }

    public void saveDeviceExtendProperties(String deviceId,Map<String,Object> extendProperties){
        if(mExtendProperties == null){
            mExtendProperties = new HashMap<>();
        }
        // Replaces any earlier map for the same id.
        mExtendProperties.put(deviceId,extendProperties);
    }

    @Nullable
    public Map<String,Object> getDeviceExtendProperties(String deviceId){
        if(mExtendProperties != null){
            return mExtendProperties.get(deviceId);
        }
        return null;
    }

    private void setUserDevices() {
        // When the inherited map has no value, nothing is posted and the filtered map keeps its
        // previous contents.
        if (mMapResult.getValue() != null) {
            // A fresh map each time, so a map handed out earlier by getUserDeviceMap is not
            // changed.
            mUserDeviceMap = new HashMap<>();
            boolean hasAuthority;
            for (XLiveData<SHBaseDevice> data : mMapResult.getValue().values()) {
                SHBaseDevice currentDevice = data.getValue();
                if (currentDevice != null) {
                    hasAuthority = DeviceUtil.hasDeviceAuthority(currentDevice);
                    if (hasAuthority) {
                        mUserDeviceMap.put(currentDevice.getDeviceId(), data);
                    }
                }

            }
            mUserDeviceMapResult.postValue(mUserDeviceMap);
        }
    }

    private void sortDeviceCategory(List<SHBaseDevice> deviceList) {
        SHBaseDevice tempDevice;
        String deviceTypeCategoryId;
        controlDevices.clear();
        sensorDevices.clear();
        ProductConfig productConfig;
        for (int i = 0; i < deviceList.size(); i++) {
            tempDevice = deviceList.get(i);
            productConfig = ProductConfigHelper.getInstance().getProductConfigByProductId(tempDevice.getProductId());
            // A missing product config or category gives "", which matches no case below, so such
            // a device lands in neither set.
            deviceTypeCategoryId = (productConfig != null && productConfig.getCategoryId() != null) ? productConfig.getCategoryId() : "";
            SmartHomeAdapterContract configAdapter = SmartHomeApplication.getSmartHomeConfig().getConfigAdapter();
            // Devices that the app's config adapter disallows in scene conditions are skipped
            // before they are categorised.
            if (configAdapter.isDisallowShowOnSceneConditions(tempDevice.getProductId(), deviceTypeCategoryId)) {
                continue;
            }
            // There is no default branch, so unlisted categories join neither set; for example,
            // "smart_light" goes to controlDevices and "door_sensor" goes to sensorDevices.
            switch (deviceTypeCategoryId) {
                case "smart_switch":
                case "smart_light":
                case "curtain":
                case "smart_lock":
                case "socket":
                case "scene_switch":
                case "air_condition":
                case "air_purifier":
                case "fan_coil_controller":
                case "floor_heating_controller":
                case "on_off_meter":
                case "fresh_air_control":
                    controlDevices.add(tempDevice.getDeviceId());
                    break;
                case "water_sensor":
                case "infrared_sensor":
                case "door_sensor":
                case "smoke_sensor":
                case "gas_sensor":
                case "air_detector":
                case "air_sensor":
                case "wireless_emergency_button":
                    sensorDevices.add(tempDevice.getDeviceId());
                    break;
            }
        }
    }
}
