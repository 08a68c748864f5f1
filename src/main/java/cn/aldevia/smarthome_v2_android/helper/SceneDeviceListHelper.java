/*
 * Tracks, for each scene-editing mode (trigger, limit, action), which thing-model fields each
 * device offers and which of them have been chosen, so device pickers can leave out devices whose
 * fields are all used. cacheDevicePropertiesByThingsModel reads a device's thing model into
 * mAllTypeIdFieldMap and seeds an empty chosen set in mTypeIdFieldsMap. setSelectedAction and
 * removeSelectedAction change the chosen set, and filterSceneConditionDevices compares the two.
 * Separately, mPerformAction records devices that already have a command, so
 * filterPerformActionList can skip them. All of this state lives in one lazily created instance
 * and clear() resets it; devices are looked up by id in DeviceCacheManager.
 */
package cn.aldevia.smarthome_v2_android.helper;

import androidx.annotation.NonNull;

import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHDeviceAction;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModel;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModelAttribute;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModelEvent;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModelField;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModelService;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SceneDeviceListHelper {
    /**
     * 设置联动动作
     */
    public static final String SCENE_ACTION = "sceneAction";
    /**
     * 设置联动限制
     */
    public static final String SCENE_LIMIT = "sceneLimit";
    /**
     * 设置联动条件
     */
    public static final String SCENE_TRIGGER = "sceneTrigger";

    /**
     * 已执行指令的设备，以设备 id 为键
     */
    private Map<String, SHBaseDevice> mPerformAction = new HashMap<>();
    /**
     * Keyed by scene type, then device id; each value is every field the device's thing model
     * offers for that scene type, as built by cacheDevicePropertiesByThingsModel.
     */
    public Map<String, Map<String, List<String>>> mAllTypeIdFieldMap = new HashMap<>();
    /**
     * Keyed by scene type, then device id; each value holds the field names already chosen, and
     * being a set, a repeated name counts once.
     */
    public Map<String, Map<String, Set<String>>> mTypeIdFieldsMap = new HashMap<>();
    public Set<String> mSceneIds = new HashSet<>();

    /**
     * Creates the inner map for each of the three scene types up front, so get(SCENE_*) is
     * non-null for those keys; filterDevice, removeSelectedAction and clear read them without null
     * checks.
     */
    private SceneDeviceListHelper() {
        mAllTypeIdFieldMap.put(SCENE_TRIGGER, new HashMap<>());
        mAllTypeIdFieldMap.put(SCENE_LIMIT, new HashMap<>());
        mAllTypeIdFieldMap.put(SCENE_ACTION, new HashMap<>());

        mTypeIdFieldsMap.put(SCENE_TRIGGER, new HashMap<>());
        mTypeIdFieldsMap.put(SCENE_LIMIT, new HashMap<>());
        mTypeIdFieldsMap.put(SCENE_ACTION, new HashMap<>());
    }

    public void removePerformAction(SHBaseDevice device) {
        mPerformAction.remove(device.getDeviceId());
    }

    public void removePerformAction(String deviceId) {
        mPerformAction.remove(deviceId);
    }

    /**
     * save a device whose command has been run;
     *
     * @param device device whose command was run
     * @return whether the device had already been saved before
     */
    public boolean savePerformAction(SHBaseDevice device) {
        if (device == null)
            return false;
        // HashMap.put returns the previous value, so this is true only when the id was already
        // recorded; the new device object replaces the old one.
        return mPerformAction.put(device.getDeviceId(), device) != null;
    }

    /**
     * judgment whether the device has run any command;
     *
     * @param device device to check
     * @return whether the device is saved as having run a command
     */
    public boolean getPerformAction(SHBaseDevice device) {
        if (device == null)
            return false;
        return mPerformAction.containsKey(device.getDeviceId());
    }

    /**
     * filter the control devices that have not run any command
     *
     * @return sub devices list
     */
    public List<SHBaseDevice> filterPerformActionList() {
        // Ids with no cached source device are dropped by getDevicesFromIDs.
        List<SHBaseDevice> controls = getDevicesFromIDs(
                DeviceCacheManager.getInstance().getDeviceCacheHelper().getControlDeviceIds()
        );
        // With nothing recorded, the full control list is returned unfiltered.
        if (mPerformAction.isEmpty())
            return controls;
        List<SHBaseDevice> actionList = new ArrayList<>();
        for (SHBaseDevice control : controls) {
            String id = control.getDeviceId();
            if (!mPerformAction.containsKey(id))
                actionList.add(control);
        }
        return actionList;
    }

    /**
     * Class initialization creates INSTANCE once, the first time getInstance touches
     * SingletonHolder.
     */
    private static class SingletonHolder {
        private static final SceneDeviceListHelper INSTANCE = new SceneDeviceListHelper();
    }

    public static SceneDeviceListHelper getInstance() {
        return SceneDeviceListHelper.SingletonHolder.INSTANCE;
    }

    public void removeSelectedAction(String sceneType, String deviceId, String field) {
        // sceneType must be one of the three constants, since map is dereferenced without a check.
        Map<String, Set<String>> map = mTypeIdFieldsMap.get(sceneType);
        Set<String> fieldList = map.get(deviceId);
        if (fieldList == null) {
            return;
        }
        // Each name is stored once in the set, so stopping at the first match removes that field
        // entirely.
        Iterator<String> iterator = fieldList.iterator();
        while (iterator.hasNext()) {
            String propertyName = iterator.next();
            if (propertyName.equals(field)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Marks every static property name of the device as chosen for sceneType, merging them with
     * names already chosen; the device must be non-null because its id is read before the checks.
     */
    public void setSelectedAction(String sceneType, SHBaseDevice device) {
        Map<String, Set<String>> map = mTypeIdFieldsMap.get(sceneType);
        String deviceId = device.getDeviceId();
        if (map == null || device.getStaticProperties() == null) {
            return;
        }

        Set<String> fieldList = map.get(deviceId);
        if (fieldList == null) {
            fieldList = new HashSet<>();
        }
        for (XGDeviceProperty property : device.getStaticProperties()) {
            fieldList.add(property.getName());
        }

        // Needed when the set was newly created; for an existing set it stores the same object
        // again.
        map.put(deviceId, fieldList);
    }

    public void setAutoSceneDeviceList(String sceneType, List<SHDeviceAction> deviceActions) {
        for (SHDeviceAction action : deviceActions) {
            setSelectedAction(sceneType, action.getDevice());
        }
    }

    /**
     * Returns control devices first, then sensors, each kept only if it still has a field left to
     * pick for sceneType; the list is sized for both id collections.
     */
    public List<SHBaseDevice> filterSceneConditionDevices(@NonNull String sceneType) {
        List<SHBaseDevice> actionList = new ArrayList<>(
                DeviceCacheManager.getInstance().getDeviceCacheHelper().getSensorDeviceIds().size()
                        + DeviceCacheManager.getInstance().getDeviceCacheHelper().getControlDeviceIds().size()
        );
        List<SHBaseDevice> controls = getDevicesFromIDs(
                DeviceCacheManager.getInstance().getDeviceCacheHelper().getControlDeviceIds()
        );
        List<SHBaseDevice> sensors = getDevicesFromIDs(
                DeviceCacheManager.getInstance().getDeviceCacheHelper().getSensorDeviceIds()
        );
        Map<String, List<String>> data = mAllTypeIdFieldMap.get(sceneType);
        // Field lists are built only when this scene type has none cached, so the first call after
        // clear() fills them for every current device; a device cached later gets no entry and
        // filterDevice then always includes it.
        if (data == null || data.isEmpty()) {
            for (SHBaseDevice device : controls) {
                cacheDevicePropertiesByThingsModel(device, sceneType);
            }
            for (SHBaseDevice device : sensors) {
                cacheDevicePropertiesByThingsModel(device, sceneType);
            }
        }
        filterDevice(controls, actionList, sceneType);
        filterDevice(sensors, actionList, sceneType);

        return actionList;
    }

    /**
     * Adds a device when it has no field list, an empty one or no chosen set, or when the counts
     * differ; for example, 3 offered and 2 chosen is included, while 3 and 3 is left out, since
     * only sizes are compared, not names.
     */
    private void filterDevice(List<SHBaseDevice> deviceList, List<SHBaseDevice> actionList, String sceneType) {
        for (SHBaseDevice device : deviceList) {
            String deviceId = device.getDeviceId();
            List<String> fieldList = mAllTypeIdFieldMap.get(sceneType).get(deviceId);
            Map<String, Set<String>> fieldIdMap = mTypeIdFieldsMap.get(sceneType);
            if (fieldList == null || fieldList.isEmpty() || !fieldIdMap.containsKey(deviceId)) {
                actionList.add(device);
            } else if (fieldList.size() != fieldIdMap.get(deviceId).size()) {
                actionList.add(device);
            }
        }
    }

    /**
     * Builds the full field list for one device from its thing model, chosen by sceneType, and
     * makes sure a chosen set exists for it.
     */
    public void cacheDevicePropertiesByThingsModel(SHBaseDevice device, String sceneType) {
        Map<String, List<String>> allIdField = mAllTypeIdFieldMap.get(sceneType);
        Map<String, Set<String>> idField = mTypeIdFieldsMap.get(sceneType);

        List<String> allField = new ArrayList<>();
        switch (sceneType) {
            case SCENE_TRIGGER:
                // 获取到模型上报事件
                SHThingModelEvent modelEvent = getModelEvent(device);
                // Trigger fields come from the attribute-sync event's extras; a field is kept when
                // its "isDp" extend entry is absent or true.
                if (modelEvent == null || modelEvent.getExtras() == null) {
                    // These early returns store nothing for the device, so filterDevice treats it
                    // as still selectable.
                    return;
                }
                for (SHThingModelField modelField : modelEvent.getExtras()) {
                    Object obj = modelField.getExtend().get("isDp");
                    if (obj == null || (Boolean) obj) {
                        allField.add(modelField.getField());
                    }
                }
                break;
            case SCENE_LIMIT:
                // Limit fields are all attributes of the model.
                List<SHThingModelAttribute> modelAttributes = getModelAttributes(device);
                if (modelAttributes == null || modelAttributes.isEmpty()) {
                    return;
                }
                for (SHThingModelAttribute attribute : modelAttributes) {
                    allField.add(attribute.getField());
                }
                break;
            case SCENE_ACTION:
                // Action fields are the inputs of the service whose name matches
                // DeviceUtil.getDeviceAttributeSet().
                SHThingModelService modelService = getModelService(device);
                if (modelService == null) {
                    return;
                }
                for (SHThingModelField modelField : modelService.getInputs()) {
                    allField.add(modelField.getField());
                }
                break;
            default:
                break;
        }

        // An empty list is stored too, for example when no extra passes the "isDp" check, and
        // filterDevice then includes the device.
        allIdField.put(device.getDeviceId(), allField);

        // 选择的动作值赋空初始值
        String deviceId = device.getDeviceId();
        // An existing chosen set is kept, so selections made before caching survive; only a
        // missing one is created empty.
        Set<String> fieldList = idField.get(deviceId);
        if (fieldList == null) {
            fieldList = new HashSet<>(allField.size());
        }
        idField.put(deviceId, fieldList);
    }

    /**
     * Loads the device's thing model through SceneConditionConvert and returns its event named
     * "device_attribute_sync_event", or null when there is no model, no events or no such event.
     */
    public SHThingModelEvent getModelEvent(SHBaseDevice device) {
        SHThingModel model = SceneConditionConvert.getDeviceModel(device);
        if (model == null || model.getEvents() == null) {
            return null;
        }
        return getAttributeSyncEvent(model.getEvents());
    }

    private SHThingModelEvent getAttributeSyncEvent(List<SHThingModelEvent> modelEvents) {
        if (modelEvents != null) {
            for (SHThingModelEvent modelEvent : modelEvents) {
                if ("device_attribute_sync_event".equals(modelEvent.getEvent())) {
                    return modelEvent;
                }
            }
        }
        return null;
    }

    /**
     * Returns null rather than an empty list when the model or its attribute list is missing.
     */
    public List<SHThingModelAttribute> getModelAttributes(SHBaseDevice device) {
        SHThingModel model = SceneConditionConvert.getDeviceModel(device);
        if (model == null || model.getAttributes() == null) {
            return null;
        }
        return model.getAttributes();
    }

    /**
     * Returns the model's first service whose name equals DeviceUtil.getDeviceAttributeSet(), or
     * null.
     */
    public SHThingModelService getModelService(SHBaseDevice device) {
        SHThingModel model = SceneConditionConvert.getDeviceModel(device);
        if (model == null || model.getServices() == null) {
            return null;
        }
        return getAttributeSetService(model.getServices());
    }

    private SHThingModelService getAttributeSetService(List<SHThingModelService> modelServices) {
        if (modelServices != null) {
            for (SHThingModelService modelService : modelServices) {
                if (DeviceUtil.getDeviceAttributeSet().equals(modelService.getService())) {
                    return modelService;
                }
            }
        }
        return null;
    }


    /**
     * Keeps the iteration order of devIds and skips ids whose source device is not in the cache.
     */
    @NonNull
    private List<SHBaseDevice> getDevicesFromIDs(Collection<String> devIds) {
        List<SHBaseDevice> devices = new ArrayList<>(devIds.size());
        for (String item :devIds) {
            SHBaseDevice dev = DeviceCacheManager.getInstance().getDeviceCacheHelper().getSourceDataByKey(item);
            if (dev != null) {
                devices.add(dev);
            }
        }
        return devices;
    }

    /**
     * Empties the inner maps rather than removing them, so the three scene-type keys stay present
     * for later calls.
     */
    public void clear() {
        mTypeIdFieldsMap.get(SCENE_TRIGGER).clear();
        mTypeIdFieldsMap.get(SCENE_LIMIT).clear();
        mTypeIdFieldsMap.get(SCENE_ACTION).clear();

        mAllTypeIdFieldMap.get(SCENE_TRIGGER).clear();
        mAllTypeIdFieldMap.get(SCENE_LIMIT).clear();
        mAllTypeIdFieldMap.get(SCENE_ACTION).clear();

        mSceneIds.clear();
        mPerformAction.clear();
    }
}
