package cn.aldevia.smarthome_v2_android.ui.scene;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.FileUtil;
import cn.aldevia.base.utils.JSONHelper;
import cn.aldevia.cache.Filterable;
import cn.aldevia.cache.device.DeviceCacheHelper;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.cache.device.ThingModelCacheManager;
import cn.aldevia.cache.scene.SceneCacheManager;
import cn.aldevia.estate.api.models.sceneapi.Scene;
import cn.aldevia.estate.api.models.sceneapi.SceneAction;
import cn.aldevia.estate.api.models.sceneapi.SceneActionObject;
import cn.aldevia.estate.api.models.sceneapi.SceneCondition;
import cn.aldevia.estate.api.models.sceneapi.SceneConditionObject;
import cn.aldevia.estate.api.models.sceneapi.SceneEdgeGateway;
import cn.aldevia.estate.api.models.sceneapi.SceneExtra;
import cn.aldevia.estate.api.models.sceneapi.SceneExtraCondition;
import cn.aldevia.estate.api.models.sceneapi.ScenePushConfig;
import cn.aldevia.estate.api.models.sceneapi.SceneThingTrigger;
import cn.aldevia.estate.api.models.sceneapi.SceneTimeRangeParams;
import cn.aldevia.estate.api.models.sceneapi.SceneTimerParams;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.smarthome_v2_android.api.converter.SHConditionFieldConverter;
import cn.aldevia.smarthome_v2_android.configs.ProductConfigHelper;
import cn.aldevia.smarthome_v2_android.configs.entities.ProductConfig;
import cn.aldevia.smarthome_v2_android.entity.scene.SceneConditionAction;
import cn.aldevia.smarthome_v2_android.helper.UserInfoHelper;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.scene.model.DataTypeEnum;
import cn.aldevia.smarthome_v2_android.ui.scene.model.DataTypeFloat;
import cn.aldevia.smarthome_v2_android.ui.scene.model.DataTypeInt;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHActions;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHConditionField;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHConditions;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHDeviceAction;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHDeviceCondition;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHDeviceTrigger;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHPushConfig;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHScene;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHSceneEnableAction;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHSceneExecAction;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHSceneTime;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHTriggers;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHWeather;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHWeatherEnum;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SceneHelper {

    /**
     * Captures the text between the first 【 and the last 】 of a description; because .* is greedy,
     * "【a】 then 【b】" yields "a】 then 【b".
     */
    private static final Pattern mPattern = Pattern.compile("【(.*)】");

    /**
     * 单例模式
     */

    private static class SingletonHolder {

        /**
         * Created the first time getInstance touches the holder class; the JVM initialises a class
         * once, so no locking is needed.
         */
        private static final SceneHelper INSTANCE = new SceneHelper();
    }

    public static SceneHelper getInstance() {

        return SceneHelper.SingletonHolder.INSTANCE;
    }

    /**
     * Private, so the holder's instance is the only one; it only serves as the receiver for the
     * non-static data-type handlers.
     */
    private SceneHelper() {
    }

    /**
     * ------------关于场景对象校验和判断-------------
     */

    public static boolean hasSameNameScene(@NonNull String sceneName, @Nullable String newSceneId) {
       // Scans cached scenes for an exact name match, ignoring the scene whose id equals
       // newSceneId so an edited scene does not clash with itself; a null newSceneId makes any
       // same-named scene count. Example: cached {id A, name "Home"}: ("Home", "A") gives false,
       // ("Home", null) gives true.
       return SceneCacheManager.getInstance().getSceneCacheHelper().containsValue(new Filterable<SHScene>() {
            @Override
            public boolean isMatch(@Nullable SHScene value) {
                return value != null && StringUtil.equals(value.getName(), sceneName)
                        && !(newSceneId != null && StringUtil.equals(newSceneId, value.getId()));
            }
        });
    }



    /**
     * 过滤手动场景 1.移除停用的场景 2.保留有推送或有场景动作的场景 3.移除动作设备含有hid权限或全部已删除的场景
     *
     * @param sceneSrc 原始列表
     * @return 过滤后列表
     */
    @Deprecated
    @NonNull
    public static List<SHScene> filterValidManualScenes(@NonNull List<SHScene> sceneSrc) {
        // Works on a copy, so removing through the iterator leaves the caller's list untouched.
        List<SHScene> result = new ArrayList<>(sceneSrc);
        DeviceCacheHelper cacheHelper = DeviceCacheManager.getInstance().getDeviceCacheHelper();
        Iterator<SHScene> it = result.iterator();
        while (it.hasNext()) {
            SHScene targetScene = it.next();
            // Status 0 is treated as disabled and dropped before any push or action check can keep
            // the scene.
            if (targetScene.getStatus() == 0) {
                it.remove();
                continue;
            }
            // An "ali" push config with an app id keeps the scene whatever its device actions are.
            if (hasPushConfig(targetScene)) {
                continue;
            }
            SHActions actions = targetScene.getActions();
            // Any scene-enable action also keeps it; only scenes relying on device actions alone
            // reach the device checks below.
            if (actions.getSceneActions() != null && !actions.getSceneActions().isEmpty()) {
                continue;
            }
            // allDeviceDelete turns false at the first action device found in the cache, so an
            // empty device-action list, or one whose devices are all uncached, removes the scene.
            // Example: uncached X plus cached Y (not HID) keeps it; a cached Z with authority
            // "HID" removes it at once.
            boolean needFilter = false;
            boolean allDeviceDelete = true;
            for (SHDeviceAction action : actions.getDeviceActions()) {
                SHBaseDevice device = cacheHelper.getSourceDataByKey(action.getDevice().getDeviceId());
                // Devices missing from the cache neither keep nor filter the scene; they are
                // simply skipped.
                if (device == null) {
                    continue;
                }
                if ("HID".equals(device.getAuthority())) {
                    needFilter = true;
                    break;
                }
                allDeviceDelete = false;
            }
            if (needFilter || allDeviceDelete) {
                it.remove();
            }
        }
        return result;
    }

    @NonNull
    public static List<SHScene> filterInvalidManualScenes(@NonNull List<SHScene> data) {
        // Copies the list, treats disabled scenes as invalid and removes every invalid one, so the
        // caller's list is unchanged and the result holds only usable scenes.
        return updateScenesInvalidState(data, true, true, true);
    }

    /**
     * 重新确认和设置场景当前的属性
     * @param data 数据
     * @param cloneNewData 是否使用新数据
     * @param checkDisable 是否把停用的场景视为无效
     * @param filterInvalidScene true表示需要过滤
     * @return 更新后的数据
     */
    @NonNull
    public static List<SHScene> updateScenesInvalidState(
        @NonNull List<SHScene> data,
        boolean cloneNewData,
        boolean checkDisable,
        boolean filterInvalidScene) {
        // Without cloneNewData the caller's list is edited in place when filtering removes
        // entries, so it must support Iterator.remove.
        List<SHScene> result = data;
        if (cloneNewData) {
            result = new ArrayList<>(data);
        }
        boolean isInvalidScene;
        if (!result.isEmpty()) {
            for (final Iterator<SHScene> iterator = result.iterator(); iterator.hasNext();) {
                SHScene next = iterator.next();
                // The local flag is true when the scene is usable: not disabled (status checked
                // only when checkDisable is set) and not reported invalid by isInvalidScene.
                // Example: checkDisable true and status 0 gives false whatever the devices are.
                isInvalidScene = !(checkDisable && next.getStatus() == 0) && !isInvalidScene(next);
                // When filtering, scenes whose flag is false are removed; otherwise each non-null
                // scene gets setInvalidScene(true) exactly when the flag is false, so a usable
                // scene is reset to false.
                if (filterInvalidScene && !isInvalidScene) {
                    iterator.remove();
                } else if (next != null) {
                    next.setInvalidScene(!isInvalidScene);
                }
            }
        }
        return result;
    }

    /**
     * 重置场景是否有效的状态
     * 这个函数只需要实体是最新的 就可以重新确认场景是有效
     * @param data
     */
    public static void updateScenesInvalidState(@NonNull List<SHScene> data) {
        // In-place refresh: no copy, disabled status ignored, nothing removed; only each scene's
        // invalid flag is rewritten from the current caches.
        updateScenesInvalidState(data,
            false,
            false,
            false);
    }



    /**
     * 当前场景是否无效 如果设备不可用 场景不可用
     * @return true 无效  false有效
     */

    public static boolean isInvalidScene(@Nullable SHScene scene) {
        UserInfoHelper.getInstance().isAdmin();
        // A null scene is reported invalid.
        if (scene == null) {
            return true;
        }
        DeviceCacheHelper deviceCacheHelper = DeviceCacheManager.getInstance().getDeviceCacheHelper();
        // Snapshot of the user's device ids; every trigger, condition and action device check
        // below tests membership in this set.
        Set<String> ids = new HashSet<>(deviceCacheHelper.getUserDeviceMap().keySet());
        SHTriggers triggers = scene.getTriggers();
        SHConditions conditions = scene.getConditions();
        SHActions actions = scene.getActions();
        boolean isAnyTriggerEnabled;
        boolean isAnyActionEnabled;
        boolean isAnyActionDeviceEnabled;
        boolean isAnyActionSceneEnabled;
        boolean isAnyConditionDisabled = false;
        // With no device triggers the trigger side counts as enabled whether or not weather
        // triggers exist; with device triggers at least one must belong to the user. Example:
        // triggers on removed A and present B count as enabled.
        if (CommonUtil.isCollectionEmpty(triggers.getDeviceTrigger())
            && CommonUtil.isCollectionEmpty(triggers.getWeatherTriggers())) {
            isAnyTriggerEnabled = true;
        } else if (CommonUtil.isCollectionEmpty(triggers.getDeviceTrigger())) {
            isAnyTriggerEnabled = true;
        } else {
            isAnyTriggerEnabled = false;
            for (SHDeviceTrigger item : triggers.getDeviceTrigger()) {
                SHBaseDevice device = item.getDevice();
                if (ids.contains(device.getDeviceId())) {
                    isAnyTriggerEnabled = true;
                    break;
                }
            }
        }
        // Unlike triggers, every condition device must be present: the loop stops at the first
        // missing one. An empty or null condition list leaves the flag false.
        if (!CommonUtil.isCollectionEmpty(conditions.getDeviceConditions())) {
            for (SHDeviceCondition deviceCondition : conditions.getDeviceConditions()) {

                SHBaseDevice device = deviceCondition.getDevice();
                if (ids.contains(device.getDeviceId())) {
                    isAnyConditionDisabled = false;
                } else {
                    isAnyConditionDisabled = true;
                    break;
                }
            }
        }
        //增加判断是否设备在的代码
        if (!CommonUtil.isCollectionEmpty(actions.getDeviceActions())) {
            isAnyActionDeviceEnabled = false;
            for (SHDeviceAction action : actions.getDeviceActions()) {
                SHBaseDevice device = action.getDevice();
                if (ids.contains(device.getDeviceId())) {
                    isAnyActionDeviceEnabled = true;
                    break;
                }
            }
        } else {
            isAnyActionDeviceEnabled = false;
        }
        // A scene-enable action counts when its target scene id is still a key of the scene cache.
        if (!CommonUtil.isCollectionEmpty(actions.getSceneActions())) {
            isAnyActionSceneEnabled = false;
            for (SHSceneEnableAction item : actions.getSceneActions()) {
                if (SceneCacheManager.getInstance().getSceneCacheHelper().containsKey(item.getSceneId())) {
                    isAnyActionSceneEnabled = true;
                    break;
                }
            }
        } else {
            isAnyActionSceneEnabled = false;
        }
        // Push counts only when an "ali" entry exists with a non-empty app id; other keys in the
        // map are ignored.
        boolean hasPushAction = !CommonUtil.isMapEmpty(scene.getPushConfig());
        if (hasPushAction) {
            SHPushConfig push = scene.getPushConfig().get("ali");
            hasPushAction = push != null && !TextUtils.isEmpty(push.getAppId());
        }
        // One of push, scene-enable or device action is enough; scene exec actions are not
        // consulted in this method.
        if (hasPushAction || isAnyActionSceneEnabled || isAnyActionDeviceEnabled) {
            isAnyActionEnabled = true;
        } else {
            isAnyActionEnabled = false;
        }
        // Invalid when the trigger side has nothing enabled, any condition device is missing, or
        // no action counts. Example: a present trigger device, no conditions, a removed action
        // device but a valid "ali" push gives false (valid).
        return !isAnyTriggerEnabled || isAnyConditionDisabled || !isAnyActionEnabled;
    }



    /**
     * 设备是否存在 delegate模式子设备 的 id并不是真正的 deviceId
     *
     * @return true 存在 false不存在
     */
    public static boolean isSceneDeviceExist(@Nullable String deviceId) {
        // Direct lookup first; if it fails and the installer device-point cache has entries, the
        // id is treated as a device point and the check moves to the device it is installed on.
        // Example: point P installed on D, D cached, P not cached, gives true.
        boolean exist = DeviceCacheManager.getInstance().getDeviceCacheHelper().containsKey(deviceId);
        if (!exist && DeviceCacheManager.getInstance().getInstallerDevicePointCacheHelper().getSourceMapSize() > 0) {
            SHBaseDevice devicePoint = DeviceCacheManager.getInstance()
                .getInstallerDevicePointCacheHelper()
                .getSourceDataByKey(deviceId);
            if (devicePoint != null) {
                exist = DeviceCacheManager.getInstance()
                    .getDeviceCacheHelper()
                    .containsKey(devicePoint.getInstallDeviceId());
            }
        }
        return exist;
    }

    //场景动作相关

    /**
     * 最多可用有多少动作
     *
     * @return 总共场景设备动作个数
     */

    public static int getMaxActionCount() {
        // Fixed limit of 500, the same for every scene and user.
        return 500;
    }

    /**
     * 最多可用有多少触发条件
     *
     * @return 总共支持的触发条件个数
     */

    public static int getMaxTriggerCount() {
        // Fixed limit of 100 triggers.
        return 100;
    }

    /**
     * 最多可用有多少场景条件
     *
     * @return 总共支持的场景条件个数
     */

    public static int getMaxConditionCount() {
        // Fixed limit of 100 conditions.
        return 100;
    }


    //*******************************场景推送相关************************************************

    /**
     * 判断场景是否具有推送
     *
     * @param scene 场景
     * @return true 有 false 没有
     */

    public static boolean hasPushConfig(@Nullable SHScene scene) {
        // Only the "ali" entry is inspected; a null scene, a null map or an "ali" entry without
        // app id all give false.
        boolean result = false;
        if (scene != null && scene.getPushConfig() != null) {
            SHPushConfig config = scene.getPushConfig().get("ali");
            result =  config != null && !StringUtil.isEmpty(config.getAppId());
        }
        return result;
    }


    @NonNull
    public static String getSceneNameById(@Nullable String sceneId, @Nullable String desc) {
        // Prefers the cached scene's current name; an empty id, or one not in the cache, falls
        // back to parsing the name out of desc.
        SHScene target = null;
        if (!StringUtil.isEmpty(sceneId)) {
            target = SceneCacheManager.getInstance()
                .getSceneCacheHelper()
                .getSourceDataByKey(sceneId);
        }
        return target != null ? target.getName() : getSceneNameFromDescription(desc);
    }

    @NonNull
    public static String getSceneNameFromDescription(@Nullable String desc) {
        // The pattern has one group, so group(groupCount()) is the bracket contents; a null desc
        // or no bracket pair returns the fixed fallback name.
        if (desc != null) {
            Matcher matcher = mPattern.matcher(desc);
            if (matcher.find()) {
                return matcher.group(matcher.groupCount());
            }
        }
        return "未知场景";
    }

    /**
     * 布尔值的场景处理
     */

    public List<SceneConditionAction> dataTypeBooleanHandler(SceneConditionAction action) {
        // curValue must be a Boolean or a String; a String is parsed with Boolean.parseBoolean, so
        // only "true" in any letter case becomes true, and any other type throws
        // ClassCastException.
        boolean value;
        if (action.getCurValue() instanceof Boolean) {
            value = (boolean) action.getCurValue();
        } else {
            value = Boolean.parseBoolean((String) action.getCurValue());
        }
        Map<String, Object> child = action.getChildState();
        List<SceneConditionAction> list = new ArrayList<>();
        // Each childState key becomes one checkable option labelled with its mapped text and
        // valued by the key parsed as a boolean; the option equal to the current value is checked.
        // Example: {"true":"On","false":"Off"} with value true checks On only. Values must be
        // Strings; order follows the map's iteration.
        for (String key : child.keySet()) {
            SceneConditionAction one = new SceneConditionAction((String) child.get(key));
            one.setShowChecked(true);
            one.setChecked(value == Boolean.parseBoolean(key));
            one.setCurState((String) child.get(key));
            one.setCurValue(Boolean.parseBoolean(key));
            list.add(one);
        }
        return list;
    }

    /**
     * 整型的场景处理
     *
     * @param action     场景条件对象
     * @param deviceName
     */
    public DataTypeInt dataTypeIntHandler(SceneConditionAction action, String deviceName) {
        // Normalises curValue to integer text; null becomes "0".
        Object value = action.getCurValue();
        String strValue;
        if (value == null) {
            strValue = "0";
        } else {
            strValue = value.toString();
        }
        // Drops everything from the first dot. Example: 12.7 gives "12"; ".5" splits to an empty
        // first part, which the next check turns into "0". Non-numeric text makes Integer.parseInt
        // throw NumberFormatException.
        if (strValue.contains(".")) {
            strValue = strValue.split("\\.")[0];
        }
        if (TextUtils.isEmpty(strValue)) {
            strValue = "0";
        }
        // Carries range, labels, value, tip map, field name and compare type to the integer
        // editor; dataTypeIntResult reads the edited DataTypeInt back.
        DataTypeInt dataTypeInt = new DataTypeInt();
        dataTypeInt.setMin(action.getMin());
        dataTypeInt.setMax(action.getMax());
        dataTypeInt.setDeviceName(deviceName);
        dataTypeInt.setDesc(action.getDesc());
        dataTypeInt.setValue(Integer.parseInt(strValue));
        dataTypeInt.setTip(action.getChildState());
        dataTypeInt.setFieldName(action.getPropertyName());
        dataTypeInt.setType(action.getCompareType());
        return dataTypeInt;
    }


    /**
     * 浮点的场景处理
     *
     * @param action 场景条件对象
     */
    public DataTypeFloat dataTypeFloatHandler(SceneConditionAction action, String deviceName) {
        // Same null and empty defaulting as the integer handler but decimals are kept; min, max,
        // desc and tip are not passed on.
        Object value = action.getCurValue();
        String strValue;
        if (value == null) {
            strValue = "0";
        } else {
            strValue = value.toString();
        }
        if (TextUtils.isEmpty(strValue)) {
            strValue = "0";
        }
        DataTypeFloat dataTypeFloat = new DataTypeFloat();
        // Non-numeric text throws NumberFormatException here.
        dataTypeFloat.setValue(Float.parseFloat(strValue));
        dataTypeFloat.setFieldName(action.getPropertyName());
        dataTypeFloat.setDeviceName(deviceName);
        dataTypeFloat.setType(action.getCompareType());
        return dataTypeFloat;
    }

    /**
     * 枚举类型的场景处理
     *
     * @param action 场景条件对象
     * @param data   数据
     */
    public void dateTypeEnumResult(SceneConditionAction action, Intent data) {
        // Expects a DataTypeEnum under "dataType" whose childState is a JSON list of options; the
        // first option whose value matches the chosen value is copied into action. With no match
        // or a null list, action stays unchanged. Example: chosen 2, options 1 and 2: the second
        // option's state and value are copied.
        DataTypeEnum dataTypeEnum = (DataTypeEnum) data.getSerializableExtra("dataType");
        Object result = dataTypeEnum.getValue();
        List<SceneConditionAction> actions = JSONHelper.fromJson(dataTypeEnum.getChildState(),
            new TypeToken<List<SceneConditionAction>>() {
            }.getType());
        if (actions != null) {
            for (SceneConditionAction item : actions) {
                // Both sides are compared as String.valueOf text, so boxed values of different
                // types with identical text match.
                if (StringUtil.equals(String.valueOf(item.getCurValue()), String.valueOf(result))) {
                    action.setCurState(item.getCurState());
                    action.setCurValue(item.getCurValue());
                    break;
                }
            }

        }
    }


    /**
     * 整型结果的场景处理
     *
     * @param action 场景条件对象
     * @param data   数据
     */
    public void dataTypeIntResult(SceneConditionAction action, Intent data) {
        // Reads the DataTypeInt the editor stored, narrows its value by the action's declared
        // type, then stores it as state text and value together with the chosen compare type.
        DataTypeInt dataTypeInt = (DataTypeInt) data.getSerializableExtra("dataType");
        Object realValue = dataTypeInt.getValue();
        // uint8 values pass through ByteUtil.intSubLastByte and int16 through intSubLastShort;
        // after the int16 case control continues into the int32 case, which only breaks. int32 and
        // other types are stored unchanged; a null type throws NullPointerException from the
        // string switch.
        switch (action.getType()) {
            case "uint8":
                realValue = ByteUtil.intSubLastByte((int) realValue);
                break;
            case "int16":
                realValue = ByteUtil.intSubLastShort((int) realValue);
            case "int32":
                break;
            default:
                break;
        }
        action.setCurState(String.valueOf(realValue));
        action.setCurValue(realValue);
        action.setCompareType(dataTypeInt.getType());
    }


    /**
     * 浮点结果的场景处理
     *
     * @param action 场景条件对象
     * @param data   数据
     */
    public void dataTypeFloatResult(SceneConditionAction action, Intent data) {
        // Stored without conversion; state is its String.valueOf text, e.g. 25.5 gives "25.5".
        DataTypeFloat dataTypeInt = (DataTypeFloat) data.getSerializableExtra("dataType");
        action.setCurState(String.valueOf(dataTypeInt.getValue()));
        action.setCurValue(dataTypeInt.getValue());
        action.setCompareType(dataTypeInt.getType());
    }

    //---------------------
    // 构造自动情景时情景详情相关
    //---------------------

    public SHBaseDevice createSceneBaseDevice(SHBaseDevice baseDevice) {
        // Looks up display config by product id; category and open, close and offline icons are
        // set on the object returned by cloneSerializableObject, not on baseDevice, and only when
        // the config and its image set both exist.
        ProductConfig config = ProductConfigHelper.getInstance()
            .getProductConfigByProductId(baseDevice.getProductId());
        SHBaseDevice device = FileUtil.cloneSerializableObject(baseDevice);
        if (config != null && config.getImgs() != null) {
            device.setCategoryId(config.getCategoryId());
            device.setCloseIcon(config.getImgs()
                .getClose());
            device.setOfflineIcon(config.getImgs()
                .getOffline());
            device.setOpenIcon(config.getImgs()
                .getOpen());
        }
        return device;
    }


    /**
     * Mutates the given device: each static property named like the action's property takes the
     * action's current value, and extra is replaced by a map from that name to the compare type.
     * The property name must be non-null.
     */
    private SHBaseDevice singleBoolProperty(SHBaseDevice device, SceneConditionAction action) {
        Map<String, String> map = new HashMap<>(device.getStaticProperties()
            .size());
        for (XGDeviceProperty property : device.getStaticProperties()) {
            if (action.getPropertyName()
                .equals(property.getName())) {
                property.setValue(action.getCurValue());
                map.put(property.getName(), action.getCompareType());
            }
        }
        device.setExtra(map);
        return device;
    }


    /**
     * All unsigned widths map to UINT, int16 and int32 to INT, and any unlisted name to BYTE; a
     * null type throws NullPointerException.
     */
    public DataPointValueType getDataPointValueType(String type) {
        switch (type) {
            case "bool":
                return DataPointValueType.BOOL;
            case "uint8":
            case "uint16":
            case "uint32":
                return DataPointValueType.UINT;
            case "int16":
            case "int32":
                return DataPointValueType.INT;
            case "float":
                return DataPointValueType.FLOAT;
            case "string":
                return DataPointValueType.STRING;
            case "double":
                return DataPointValueType.DOUBLE;
            default:
                return DataPointValueType.BYTE;
        }
    }

    /**
     * Refreshes, in place, every trigger, condition and action device from the device cache
     * through updateTargetDevice, so names, MACs and product ids follow the cache; uncached
     * devices keep their values. A null scene is ignored.
     */
    public static void updateSHSceneState(@Nullable SHScene scene) {
        if (scene != null) {
            List<SHDeviceTrigger> triggers = scene.getTriggers().getDeviceTrigger();
            List<SHDeviceCondition> conditions = scene.getConditions().getDeviceConditions();
            List<SHDeviceAction> actions = scene.getActions().getDeviceActions();
            if (triggers != null && !triggers.isEmpty()) {
                for (SHDeviceTrigger item : triggers) {
                    SHBaseDevice dev = item.getDevice();
                    if (dev != null) {
                        updateTargetDevice(dev, dev.getDeviceId());
                    }
                }
            }

            if (conditions != null && !conditions.isEmpty()) {
                for (SHDeviceCondition item : conditions) {
                    SHBaseDevice dev = item.getDevice();
                    if (dev != null) {
                        updateTargetDevice(dev, dev.getDeviceId());
                    }
                }
            }
            if (actions != null && !actions.isEmpty()) {
                for (SHDeviceAction dev : actions) {
                    // Null action entries are skipped, but a non-null action must hold a device.
                    if (dev != null) {
                        updateTargetDevice(dev.getDevice(), dev.getDevice()
                            .getDeviceId());
                    }
                }
            }
        }
    }


    //*******************************接口协议解析************************************************

    @Nullable
    public static List<SceneEdgeGateway> toEdgeGateway(@Nullable List<SHBaseDevice> gateways) {
        // A null input yields null rather than an empty list; only MAC and product id are carried
        // over.
        List<SceneEdgeGateway> edgeGateways = null;
        if (gateways != null) {
            edgeGateways = new ArrayList<>();
            for (SHBaseDevice item : gateways) {
                SceneEdgeGateway value = new SceneEdgeGateway();
                value.mac = item.getMac();
                value.productId = item.getProductId();
                edgeGateways.add(value);
            }
        }
        return edgeGateways;
    }

    @Nullable
    public static Map<String, ScenePushConfig> toPushConfig(Map<String, SHPushConfig> configMap) {
        // Copies app id and content per key; a null map returns null, an empty map returns an
        // empty map.
        Map<String, ScenePushConfig> scenePushConfigMap = new HashMap<>();
        if (configMap != null) {
            for (Map.Entry<String, SHPushConfig> entry : configMap.entrySet()) {
                ScenePushConfig scenePushConfig = new ScenePushConfig();
                scenePushConfig.appId = entry.getValue()
                    .getAppId();
                scenePushConfig.content = entry.getValue()
                    .getContent();
                scenePushConfigMap.put(entry.getKey(), scenePushConfig);
            }
        } else {
            return null;
        }

        return scenePushConfigMap;
    }


    /**
     * 实体对象解析成场景动作对象的 属性集合形式
     *
     * @param actions 动作对象
     * @return 场景执行动作的协议对象
     */
    @NonNull
    public static SceneActionObject toActions(@NonNull SHActions actions) {
        // Builds one "batch" list in a fixed order: device attribute-set calls, then scene enable
        // actions, then scene executions.
        SceneActionObject sceneActionObject = new SceneActionObject();
        sceneActionObject.list = new ArrayList<>();
        sceneActionObject.exec = "batch";
        if (actions.getDeviceActions() != null && actions.getDeviceActions()
            .size() != 0) {
            for (SHDeviceAction baseDevice : actions.getDeviceActions()) {
                String productId = baseDevice.getDevice()
                    .getProductId();
                // The product's thing model must be cached, since its xnms is read without a null
                // check; a missing model throws NullPointerException.
                SHThingModel model = ThingModelCacheManager.getInstance()
                    .getThingCacheHelper()
                    .getSourceDataByKey(productId);
                SceneAction action = new SceneAction("invoke_service");
                Map<String, Object> input = new HashMap<>();
                action.xnms = model.getXnms();
                action.thingId = baseDevice.getDevice()
                    .getDeviceId();
                action.productId = baseDevice.getDevice()
                    .getProductId();
                action.mac = baseDevice.getDevice()
                    .getMac();
                action.service = "device_attribute_set_service";
                // Every static property becomes one name-to-value entry of the service input;
                // covertToAction rebuilds the properties from this map.
                for (XGDeviceProperty property : baseDevice.getDevice()
                    .getStaticProperties()) {
                    input.put(property.getName(), property.getValue());
                }
                action.input = input;
                sceneActionObject.list.add(action);
            }
        }

        // Each enable action keeps its target scene id, description and enable flag.
        if (actions.getSceneActions() != null && actions.getSceneActions()
            .size() != 0) {
            List<SceneAction> sceneActions = new ArrayList<>();
            for (SHSceneEnableAction sceneEnableAction : actions.getSceneActions()) {
                SceneAction sceneAction = new SceneAction("scene_enable");
                sceneAction.sceneId = sceneEnableAction.getSceneId();
                sceneAction.description = sceneEnableAction.getDescription();
                sceneAction.enable = sceneEnableAction.isEnable();
                sceneActions.add(sceneAction);
            }
            sceneActionObject.list.addAll(sceneActions);
        }
        if (actions.getSceneExecActions() != null && actions.getSceneExecActions()
            .size() != 0) {
            for (SHSceneExecAction item : actions.getSceneExecActions()) {
                // Scene executions carry only id and description; covertToAction restores only the
                // id.
                SceneAction sceneAction = new SceneAction("scene");
                sceneAction.sceneId = item.getSceneId();
                sceneAction.description = item.getDescription();
                sceneActionObject.list.add(sceneAction);
            }
        }
        return sceneActionObject;

    }

    /**
     * 实体对象解析成场景条件对象的属性集合形式
     *
     * @param conditions 场景条件对象
     * @return 场景条件对象的协议条件 动作对象
     */
    @NonNull
    public static SceneConditionObject toConditions(SHConditions conditions) {
        // Builds an "and" list: time ranges first, then device conditions, then weather. A null
        // argument throws; null sub-lists are skipped.
        SceneConditionObject sceneConditionObject = new SceneConditionObject();
        List<SceneCondition> mConditions = new ArrayList<>();

        if (conditions.getSceneTimes() != null) {
            for (SHSceneTime sceneTime : conditions.getSceneTimes()) {
                SceneCondition timeRangeCondition = new SceneCondition();
                SceneTimeRangeParams params = new SceneTimeRangeParams();
                // All-day ranges are written as 00:00 to 23:59; covertToCondition restores allDay
                // only for exactly these two strings.
                if (sceneTime.isAllDay()) {
                    params.clockBegin = "00:00";
                    params.clockEnd = "23:59";
                } else {
                    params.clockBegin = sceneTime.getStartTime();
                    params.clockEnd = sceneTime.getEndTime();
                }

                // Week text comes straight from getWeek(); covertToCondition reads it back through
                // repeatWeek.
                params.week = sceneTime.getWeek();
                timeRangeCondition.params = params;
                timeRangeCondition.type = "time_range";
                mConditions.add(timeRangeCondition);
            }
        }
        if (conditions.getDeviceConditions() != null) {
            for (SHDeviceCondition condition : conditions.getDeviceConditions()) {
                String productId = condition.getDevice()
                    .getProductId();
                // As in toActions, a missing thing model for the product throws
                // NullPointerException.
                SHThingModel model = ThingModelCacheManager.getInstance()
                    .getThingCacheHelper()
                    .getSourceDataByKey(productId);
                SceneCondition thingsCondition = new SceneCondition();
                thingsCondition.xnms = model.getXnms();
                thingsCondition.thingId = condition.getDevice()
                    .getDeviceId();
                thingsCondition.productId = condition.getDevice()
                    .getProductId();
                thingsCondition.mac = condition.getDevice()
                    .getMac();
                // Each field comparison is copied as field, compare type and value; a null field
                // list leaves the condition list unset.
                if (condition.getConditions() != null) {
                    List<SceneExtraCondition> sceneExtraConditions = new ArrayList<>();

                    for (SHConditionField shConditionField : condition.getConditions()) {
                        SceneExtraCondition sceneExtraCondition = new SceneExtraCondition();
                        sceneExtraCondition.field = shConditionField.getField();
                        sceneExtraCondition.compareType = shConditionField.getCompareType();
                        sceneExtraCondition.compareValue = shConditionField.getCompareValue();
                        sceneExtraConditions.add(sceneExtraCondition);
                    }
                    thingsCondition.condition = sceneExtraConditions;
                }
                mConditions.add(thingsCondition);
            }
        }
        if (conditions.getWeatherConditions() != null) {
            for (SHWeather weather : conditions.getWeatherConditions()) {
                List<SceneExtraCondition> conditionFields = new ArrayList<>();
                SceneCondition weatherCondition = new SceneCondition();
                // A weather entry addresses a city through toWeatherXnms and holds one comparison
                // on the weather index field.
                weatherCondition.xnms = toWeatherXnms(weather);
                weatherCondition.thingId = weather.getWeatherThingId();

                SceneExtraCondition conditionField = new SceneExtraCondition();
                conditionField.field = weather.getWeatherIndex()
                    .getValue();
                conditionField.compareType = weather.getCompareType();
                conditionField.compareValue = weather.getValue();

                conditionFields.add(conditionField);
                weatherCondition.condition = conditionFields;
                mConditions.add(weatherCondition);
            }
        }
        sceneConditionObject.list = mConditions;
        sceneConditionObject.operationType = "and";
        return sceneConditionObject;

    }

    /**
     * 实体对象解析成场景触发对象的属性集合形式
     *
     * @param triggers 场景触发对象
     * @return 场景触发的协议对象列表
     */
    @NonNull
    public static List<SceneThingTrigger> toTriggers(SHTriggers triggers) {
        // Output order is timers, then device triggers, then weather triggers.
        List<SceneThingTrigger> mTriggers = new ArrayList<>();
        if (triggers.getSceneTimes() != null) {
            for (SHSceneTime sceneTime : triggers.getSceneTimes()) {
                SceneThingTrigger timeTrigger = new SceneThingTrigger();
                SceneTimerParams params = new SceneTimerParams();
                // Each SHSceneTime becomes a cron timer; cronToSceneTime parses it back.
                params.cron = createSceneCronExpression(sceneTime);
                timeTrigger.parms = params;
                timeTrigger.type = "timer";
                mTriggers.add(timeTrigger);
            }
        }
        if (triggers.getDeviceTrigger() != null) {
        for (SHDeviceTrigger deviceTrigger : triggers.getDeviceTrigger()) {
            String productId = deviceTrigger.getDevice()
                .getProductId();
            // A missing thing model for the product throws NullPointerException on the xnms read
            // below.
            SHThingModel model = ThingModelCacheManager.getInstance()
                .getThingCacheHelper()
                .getSourceDataByKey(productId);
            SceneThingTrigger actionTrigger = new SceneThingTrigger();

            // 门禁和停车场的xnms对应各自的事件
            String xnms = model.getXnms();
            // Event chosen by substring of xnms, checked in order: smart_access gives open_record;
            // parking entry or exit gives pass_in_log or pass_out_log with that text cut from
            // xnms; otherwise attribute sync. Example: ".../parkinglotpass_in_log" gives event
            // pass_in_log and xnms ".../parkinglot". covertToTrigger treats exactly these four
            // events as device triggers.
            String event = "device_attribute_sync_event";
            if (xnms.contains("smart_access")) {
                event = "open_record";
            } else if (xnms.contains("parkinglotpass_in_log")) {
                event = "pass_in_log";
                xnms = xnms.replace("pass_in_log", "");
            } else if (xnms.contains("parkinglotpass_out_log")) {
                event = "pass_out_log";
                xnms = xnms.replace("pass_out_log", "");
            }

            actionTrigger.xnms = xnms;
            actionTrigger.thingId = deviceTrigger.getDevice()
                .getDeviceId();
            actionTrigger.productId = deviceTrigger.getDevice()
                .getProductId();
            actionTrigger.mac = deviceTrigger.getDevice()
                .getMac();
            actionTrigger.event = event;
            // Comparisons go into extra.condition, which covertToTrigger requires for device
            // triggers; a null field list leaves extra unset.
            if (deviceTrigger.getConditions() != null) {
                SceneExtra extra = new SceneExtra();
                List<SceneExtraCondition> sceneExtraConditions = new ArrayList<>();

                for (SHConditionField shConditionField : deviceTrigger.getConditions()) {
                    SceneExtraCondition sceneExtraCondition = new SceneExtraCondition();
                    sceneExtraCondition.field = shConditionField.getField();
                    sceneExtraCondition.compareType = shConditionField.getCompareType();
                    sceneExtraCondition.compareValue = shConditionField.getCompareValue();
                    sceneExtraConditions.add(sceneExtraCondition);
                }
                extra.condition = sceneExtraConditions;
                actionTrigger.extra = extra;
            }
            mTriggers.add(actionTrigger);
        }
        }
        if (triggers.getWeatherTriggers() != null) {
            for (SHWeather weather : triggers.getWeatherTriggers()) {
                List<SceneExtraCondition> conditionFields = new ArrayList<>();
                SceneThingTrigger weatherTrigger = new SceneThingTrigger();
                weatherTrigger.xnms = toWeatherXnms(weather);
                weatherTrigger.thingId = weather.getWeatherThingId();

                // weather_update is not one of the four device events, so covertToTrigger routes
                // it to its weather branch.
                weatherTrigger.event = "weather_update";
                SceneExtraCondition conditionField = new SceneExtraCondition();
                conditionField.field = weather.getWeatherIndex()
                    .getValue();
                conditionField.compareType = weather.getCompareType();
                conditionField.compareValue = weather.getValue();
                conditionFields.add(conditionField);
                SceneExtra extra = new SceneExtra();
                extra.condition = conditionFields;
                weatherTrigger.extra = extra;
                mTriggers.add(weatherTrigger);
            }
        }
        return mTriggers;
    }


    @NonNull
    private static String toWeatherXnms(SHWeather weather) {
        // Builds xlink/weather_air/… for PM conditions and xlink/weather/… otherwise, followed by
        // country, province and city codes. Example: codes A, B, C with a temperature condition
        // give "xlink/weather/A/B/C". getWeatherCondition() must be non-null.
        StringBuffer buffer = new StringBuffer();
        buffer.append("xlink");
        buffer.append("/");
        if (weather.getWeatherCondition()
            .equals(SHWeatherEnum.WeatherCondition.CONDITION_PM)) {
            buffer.append("weather_air");
        } else {
            buffer.append("weather");
        }
        buffer.append("/");
        buffer.append(weather.getCountryCode());
        buffer.append("/");
        buffer.append(weather.getProvinceCode());
        buffer.append("/");
        buffer.append(weather.getCityCode());
        return buffer.toString();

    }

    /**
     * timerTrigger 的对象 解析
     * <p>
     * 定时触发器的cron表达式解析成场景时间
     *
     * @param timerTrigger
     * @return 场景时间段对象
     */

    @NonNull
    public static SHSceneTime cronToSceneTime(SceneThingTrigger timerTrigger) {
        SHSceneTime mSceneTime = new SHSceneTime();
        // Fields are seconds, minutes, hours, day, month, week and optional year, split on single
        // spaces; fewer than six fields throws ArrayIndexOutOfBoundsException.
        String[] cron = timerTrigger.parms.cron.split(" ");
        String startMinutes = cron[1];
        String startHour = cron[2];
        String day = cron[3];
        String month = cron[4];
        String week = cron[5];
        String year = null;
        // A six-field expression leaves year null.
        if (cron.length >= 7) {
            year = cron[6];
        }
        mSceneTime.setStartMinute(startMinutes);
        mSceneTime.setStartHour(startHour);
        // If day, month or year is empty the time is repeating and the week field is parsed; a
        // full seven-field expression is one-shot with no repeat days. Example: "0 30 7 ? * 2,4"
        // gives 07:30 repeating on days 1 and 3.
        if (StringUtil.isEmpty(day) || StringUtil.isEmpty(month) || StringUtil.isEmpty(year)) {
            mSceneTime.setWeekRepeat(repeatWeek(week));
        } else {
            mSceneTime.setWeekRepeat(new ArrayList<Integer>());
        }

        return mSceneTime;
    }

    /**
     * @param weekCron cron表达式的周
     * @return 周几的集合
     */
    @NonNull
    private static List<Integer> repeatWeek(String weekCron) {
        // Converts the cron week field to normal weekday numbers; null gives an empty list.
        List<Integer> weeks = new ArrayList<>();
        if (weekCron != null) {
            // "*" or "?" means every day, giving 1 to 7.
            if (weekCron.equals("*") || weekCron.equals("?")) {
                for (int i = 1; i <= 7; i++) {
                    weeks.add(i);
                }
            } else if (weekCron.contains(",")) {
                String[] weekArr = weekCron.split(",");
                for (int i = 0; i < weekArr.length; i++) {
                    weeks.add(cronToNormalWeek(Integer.parseInt(weekArr[i])));
                }
            } else if (weekCron.length() == 1 && Character.isDigit((weekCron.charAt(0)))) {
                weeks.add(cronToNormalWeek(Integer.valueOf(weekCron)));
            }
        }

        return weeks;
    }

    /**
     * 解析逗号分隔的周几
     *
     * @param week
     * @return
     */
    private static List<Integer> conditionRepeatWeek(String week) {
        // Unlike repeatWeek, numbers are kept as written without the cron shift; null or empty
        // text gives an empty list, non-numeric parts throw.
        if (TextUtils.isEmpty(week)) {
            return new ArrayList<>();
        }
        List<Integer> weeks = new ArrayList<>();
        String[] weekArr = week.split(",");
        for (String weekSingle : weekArr) {
            weeks.add(Integer.parseInt(weekSingle));
        }
        return weeks;
    }

    /**
     * cron的周几（1为周日） 转换成普通的周几（7为周日）
     *
     * @param cronWeek
     * @return
     */
    private static int cronToNormalWeek(int cronWeek) {
        int normalWeek;
        // Example: 1 (Sunday) gives 7, 2 (Monday) gives 1, 7 (Saturday) gives 6.
        if (cronWeek == 1) {
            normalWeek = 7;
        } else {
            normalWeek = cronWeek - 1;
        }
        return normalWeek;
    }

    @Nullable
    public static List<SHBaseDevice> convertToEdgeGateway(Scene scene) {
        // Inverse of toEdgeGateway; a null gateway list gives null.
        List<SHBaseDevice> gateways = null;
        if (scene.edgeGateways != null) {
            gateways = new ArrayList<>();
            for (SceneEdgeGateway item : scene.edgeGateways) {
                SHBaseDevice device = new SHBaseDevice();
                device.setMac(item.mac);
                device.setProductId(item.productId);
                gateways.add(device);
            }
        }
        return gateways;
    }

    /**
     * Map<String, ScenePushConfig> 转换成 Map<String, SHPushConfig>
     *
     * @param configMap
     * @return
     */
    @NonNull
    public static Map<String, SHPushConfig> convertToPushConfig(@Nullable Map<String, ScenePushConfig> configMap) {
        // A null map returns null; otherwise each entry is rebuilt from app id and content.
        Map<String, SHPushConfig> xgPushConfigMap = new HashMap<>();

        if (configMap != null) {
            for (Map.Entry<String, ScenePushConfig> entry : configMap.entrySet()) {
                SHPushConfig shPushConfig = new SHPushConfig(entry.getValue().appId, entry.getValue().content);
                xgPushConfigMap.put(entry.getKey(), shPushConfig);
            }
        } else {
            return null;
        }

        return xgPushConfigMap;
    }

    /**
     * actionObject 的对象 解析
     *
     * @param actionObject
     * @return 场景动作对象
     */
    @NonNull
    public static SHActions covertToAction(@Nullable SceneActionObject actionObject) {
        SHActions mActions = new SHActions();
        List<SHDeviceAction> devices = new ArrayList<>();
        List<SHSceneEnableAction> sceneEnableActions = new ArrayList<>();

        List<SHSceneExecAction> sceneExecActions = new ArrayList<>();

        // A null object or list returns a new SHActions without calling any setter; otherwise all
        // three lists are set, possibly empty.
        if (actionObject == null || actionObject.list == null) {
            return mActions;
        }
        List<SceneAction> actions = actionObject.list;
        if (actions != null && actions.size() != 0) {
            for (SceneAction action : actions) {
                // Types match the strings toActions writes; unknown types are skipped.
                if ("invoke_service".equals(action.type)) {
                    // The device is rebuilt from cache by thing id, then each input entry becomes
                    // a property with that name and value.
                    SHBaseDevice targetDevice = createTargetDevice(action.thingId, action.xnms, action.productId, action.mac);
                    List<XGDeviceProperty> properties = new ArrayList<>();
                    if (action.input != null) {
                        for (Map.Entry<String, Object> entry : action.input.entrySet()) {
                            XGDeviceProperty oneProperty = new XGDeviceProperty(null, null, entry.getValue());
                            oneProperty.setName(entry.getKey());
                            properties.add(oneProperty);
                        }
                    }
                    targetDevice.setStaticProperties(properties);
                    devices.add(new SHDeviceAction(targetDevice, action.thingState));
                } else if ("scene_enable".equals(action.type)) {
                    SHSceneEnableAction enableAction = new SHSceneEnableAction();
                    enableAction.setSceneId(action.sceneId);
                    enableAction.setDescription(action.description);
                    enableAction.setEnable(action.enable);
                    sceneEnableActions.add(enableAction);
                } else if ("scene".equals(action.type)) {

                    // Only the scene id is restored; the description is not.
                    SHSceneExecAction execAction = new SHSceneExecAction();
                    execAction.setSceneId(action.sceneId);
                    sceneExecActions.add(execAction);
                }
            }
        }

        mActions.setSceneActions(sceneEnableActions);
        mActions.setDeviceActions(devices);
        mActions.setSceneExecActions(sceneExecActions);

        return mActions;

    }

    /**
     * sceneTriggers 的对象 解析
     *
     * @param sceneTriggers
     * @return 场景触发对象
     */
    @NonNull
    public static SHTriggers covertToTrigger(@Nullable List<SceneThingTrigger> sceneTriggers) {
        SHTriggers mTriggers = new SHTriggers();
        List<SHSceneTime> sceneTimes = new ArrayList<>();
        List<SHDeviceTrigger> deviceTriggers = new ArrayList<>();
        List<SHWeather> weatherTriggers = new ArrayList<>();
        // A null list returns SHTriggers without calling its setters.
        if (sceneTriggers == null) {
            return mTriggers;
        }
        for (SceneThingTrigger trigger : sceneTriggers) {
            // Timers and tml entries are checked separately, but a trigger has one type, so at
            // most one branch applies.
            if ("timer".equals(trigger.type)) {
                sceneTimes.add(cronToSceneTime(trigger));
            }
            if ("tml".equals(trigger.type)) {
                // Only the four device events toTriggers emits yield device triggers; any other
                // tml event, such as weather_update, is read as weather.
                if (trigger.event != null && (trigger.event.equals("device_attribute_sync_event")
                    || trigger.event.equals("open_record")
                    || trigger.event.equals("pass_in_log")
                    || trigger.event.equals("pass_out_log")
                )) {
                    SHBaseDevice targetDevice = createTargetDevice(trigger.thingId, trigger.xnms, trigger.productId, trigger.mac);
                    List<XGDeviceProperty> deviceProperties = new ArrayList<>();
                    // Requires extra and its condition list, else NullPointerException. Each field
                    // becomes a property holding its compare value, and extra is replaced by a
                    // one-entry map per field, so only the last field's compare type remains.
                    // Example: fields temp ">" then hum "<" leave extra {hum: "<"}.
                    for (SceneExtraCondition field : trigger.extra.condition) {
                        XGDeviceProperty oneProperty = new XGDeviceProperty(null, null, field.compareValue);
                        oneProperty.setName(field.field);
                        deviceProperties.add(oneProperty);
                        Map<String, String> map = new HashMap<>(1);
                        map.put(field.field, field.compareType);
                        targetDevice.setExtra(map);
                    }
                    targetDevice.setStaticProperties(deviceProperties);
                    // The same fields are also converted into the trigger's condition list by
                    // SHConditionFieldConverter.
                    List<SHConditionField> fields = EntityConverter.getConverter(SHConditionFieldConverter.class)
                        .convertList(trigger.extra.condition);
                    SHDeviceTrigger oneTrigger = new SHDeviceTrigger(targetDevice, trigger.thingState, fields);
                    deviceTriggers.add(oneTrigger);

                } else {
                    SHWeather weather = new SHWeather();
                    // Codes are set only when the thing id has exactly three underscore parts.
                    // Example: "A_B_C" gives country A, province B, city C; "A_B" sets none.
                    String[] code = trigger.thingId.split("_");
                    if (code.length == 3) {
                        weather.setCountryCode(code[0]);
                        weather.setProvinceCode(code[1]);
                        weather.setCityCode(code[2]);

                    }
                    if (trigger.extra != null && trigger.extra.condition != null) {
                        // Each field overwrites compare type and value, so the last field wins;
                        // index and category come from the WeatherIndex whose value equals the
                        // field name, and stay unset if none matches.
                        for (SceneExtraCondition conditionField : trigger.extra.condition) {
                            weather.setCompareType(conditionField.compareType);
                            for (SHWeatherEnum.WeatherIndex weatherIndex : SHWeatherEnum.WeatherIndex.values()) {
                                if (conditionField.field.equals(weatherIndex.getValue())) {
                                    weather.setWeatherIndex(weatherIndex);
                                    weather.setWeatherCondition(getWeatherCondition(conditionField.field));
                                }
                            }
                            weather.setValue(conditionField.compareValue);
                        }
                    }
                    weatherTriggers.add(weather);
                }
            }
        }
        mTriggers.setSceneTimes(sceneTimes);
        mTriggers.setDeviceTrigger(deviceTriggers);
        mTriggers.setWeatherTriggers(weatherTriggers);

        return mTriggers;
    }

    /**
     * sceneConditionObject 的对象 解析
     *
     * @param sceneConditionObject
     * @return 场景条件对象
     */
    @NonNull
    public static SHConditions covertToCondition(@Nullable SceneConditionObject sceneConditionObject) {
        SHConditions mConditions = new SHConditions();
        List<SHSceneTime> sceneTimes = new ArrayList<>();
        List<SHWeather> weatherConditions = new ArrayList<>();
        List<SHDeviceCondition> deviceConditions = new ArrayList<>();
        // A null object or list returns a new SHConditions without calling its setters.
        if (sceneConditionObject == null || sceneConditionObject.list == null) {
            return mConditions;
        }
        for (SceneCondition condition : sceneConditionObject.list) {
            if ("time_range".equals(condition.type)) {
                SHSceneTime mSceneTime = new SHSceneTime();
                // clockBegin and clockEnd must be non-null; hour and minute are set only when the
                // text splits into exactly two parts at the colon.
                String[] timeArr = condition.params.clockBegin.split(":");
                String[] endTimeArr = condition.params.clockEnd.split(":");
                if (timeArr.length == 2) {
                    mSceneTime.setStartHour(timeArr[0]);
                    mSceneTime.setStartMinute(timeArr[1]);
                }
                if (endTimeArr.length == 2) {
                    mSceneTime.setEndHour(endTimeArr[0]);
                    mSceneTime.setEndMinute(endTimeArr[1]);
                }
                // All-day only for exactly "00:00" and "23:59", matching what toConditions writes.
                if (condition.params.clockBegin.equals("00:00")
                    && condition.params.clockEnd.equals("23:59")) {
                    mSceneTime.setAllDay(true);
                }
                List<Integer> weekRepeat = new ArrayList<>();
                String week = condition.params.week;
                // Week text goes through repeatWeek, so cron numbering is shifted (1 becomes 7);
                // null or the fixed missing-week message gives an empty list.
                if (!(week == null || week.equals("the week data is null,check set first"))) {
                    weekRepeat = repeatWeek(week);
                }
                mSceneTime.setWeekRepeat(weekRepeat);
                sceneTimes.add(mSceneTime);
            }

            if ("tml_attribute".equals(condition.type)) {
                // Any xnms containing "weather", which includes the weather_air paths from
                // toWeatherXnms, is read as weather; xnms must be non-null.
                if (condition.xnms.contains("weather") || condition.xnms.contains("weather_air")) {
                    SHWeather weather = new SHWeather();
                    String[] code = condition.thingId.split("_");
                    if (code.length == 3) {
                        weather.setCountryCode(code[0]);
                        weather.setProvinceCode(code[1]);
                        weather.setCityCode(code[2]);
                    }

                    if (condition.condition != null) {
                        for (SceneExtraCondition conditionField : condition.condition) {
                            weather.setCompareType(conditionField.compareType);
                            for (SHWeatherEnum.WeatherIndex weatherIndex : SHWeatherEnum.WeatherIndex.values()) {
                                if (conditionField.field.equals(weatherIndex.getValue())) {
                                    weather.setWeatherIndex(weatherIndex);
                                    weather.setWeatherCondition(getWeatherCondition(conditionField.field));
                                }
                            }
                            weather.setValue(conditionField.compareValue);
                        }
                    }
                    weatherConditions.add(weather);
                } else {
                    SHBaseDevice targetDevice = createTargetDevice(condition.thingId, condition.xnms, condition.productId, condition.mac);
                    List<XGDeviceProperty> deviceProperties = new ArrayList<>();
                    // Same field handling as device triggers: the condition list must be non-null,
                    // and extra keeps only the last field's compare type.
                    for (SceneExtraCondition field : condition.condition) {
                        XGDeviceProperty oneProperty = new XGDeviceProperty(null, null, field.compareValue);
                        oneProperty.setName(field.field);
                        deviceProperties.add(oneProperty);
                        Map<String, String> map = new HashMap<>(1);
                        map.put(field.field, field.compareType);
                        targetDevice.setExtra(map);
                    }
                    targetDevice.setStaticProperties(deviceProperties);
                    List<SHConditionField> fields = EntityConverter.getConverter(SHConditionFieldConverter.class)
                        .convertList(condition.condition);
                    SHDeviceCondition oneCondition = new SHDeviceCondition(targetDevice, condition.thingState, fields);
                    deviceConditions.add(oneCondition);
                }

            }
        }
        mConditions.setSceneTimes(sceneTimes);
        mConditions.setWeatherConditions(weatherConditions);
        mConditions.setDeviceConditions(deviceConditions);
        return mConditions;
    }

    //---------------------------------------------附加方法--------------------------------------
    @NonNull
    public static SHBaseDevice createTargetDevice(String thingId, String xnms, String productId, String mac) {
        // Starts from the cached device with this id, if any, then applies the protocol's MAC and
        // product id on top.
        SHBaseDevice targetDevice = new SHBaseDevice();
        updateTargetDevice(targetDevice, thingId);
        // A non-empty MAC from the protocol replaces the cached one.
        if (!TextUtils.isEmpty(mac)) {
            targetDevice.setMac(mac);
        }
        // A non-empty productId wins; failing that, and with no cached product id, it is taken
        // from the fifth slash segment of a "device" xnms. Example: "a/b/device/c/P1" gives P1; a
        // path with four or fewer segments leaves it empty.
        if (!TextUtils.isEmpty(productId)) {
            targetDevice.setProductId(productId);
        } else if (TextUtils.isEmpty(targetDevice.getProductId())
            && !TextUtils.isEmpty(xnms)
            && xnms.contains("device")
            && xnms.split("/").length > 4) {
            String oldProductId = xnms.split("/")[4];
            targetDevice.setProductId(oldProductId);
        }
        return targetDevice;
    }

    private static void updateTargetDevice(@NonNull SHBaseDevice targetDevice, String deviceId) {
        // Mutates targetDevice; a device not in the cache keeps its other fields.
        SHBaseDevice cacheDevice = DeviceCacheManager.getInstance()
            .getDeviceCacheHelper()
            .getSourceDataByKey(deviceId);
        // The id is set first so an uncached device still carries the id passed in.
        targetDevice.setDeviceId(deviceId);
        if (cacheDevice != null) {
            targetDevice.setDeviceName(cacheDevice.getDeviceName());
            targetDevice.setMac(cacheDevice.getMac());
            targetDevice.setProductId(cacheDevice.getProductId());
            targetDevice.setDeviceId(cacheDevice.getDeviceId());
        }
    }


    private static SHWeatherEnum.WeatherCondition getWeatherCondition(String field) {
        // Checked in order, so a field containing "pm25" is PM before the temperature test;
        // "temperature" gives TEMP_OUTSIDE, "humidity" HUM_OUTSIDE, anything else
        // WEATHER_CONDITION. field must be non-null.
        if (field.contains("pm25")) {
            return SHWeatherEnum.WeatherCondition.CONDITION_PM;
        } else if (field.contains("tem")) {
            return SHWeatherEnum.WeatherCondition.TEMP_OUTSIDE;
        } else if (field.contains("hum")) {
            return SHWeatherEnum.WeatherCondition.HUM_OUTSIDE;
        } else {
            return SHWeatherEnum.WeatherCondition.WEATHER_CONDITION;
        }
    }

    /**
     * 创建cron表达式
     *
     * @param sceneTime
     * @return 返回表达式
     */
    public static String createSceneCronExpression(SHSceneTime sceneTime) {
        // Always starts at second 0, followed by the start minute and hour as stored.
        StringBuffer sb = new StringBuffer();
        //cron格式：秒 分 时 日 月 周 [年]
        sb.append("0");
        sb.append(" ");
        sb.append(sceneTime.getStartMinute());
        sb.append(" ");
        sb.append(sceneTime.getStartHour());
        sb.append(" ");
        // A repeating time gives a six-field expression with day "?", month "*" and all seven days
        // written as "*". Example: 07:30 every day gives "0 30 7 ? * *"; cronToSceneTime reads it
        // back as days 1 to 7.
        if (sceneTime.getWeekRepeat() != null && !sceneTime.getWeekRepeat()
            .isEmpty()) {
            sb.append("?");

            sb.append(" ");
            sb.append("*");
            sb.append(" ");
            sb.append(sceneTime.getWeekRepeat()
                .size() == 7 ? "*" : sceneTime.getCronWeek());
        } else {

            //当前时间
            Calendar calendar = Calendar.getInstance();
            // A one-shot time is pinned to a concrete day; start hour and minute must be numeric
            // text, or Integer.valueOf throws NumberFormatException.
            int minute = Integer.valueOf(sceneTime.getStartMinute());
            int hour = Integer.valueOf(sceneTime.getStartHour());
            int currentMinute = calendar.get(Calendar.MINUTE);
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            // A start time equal to or before the current time of day goes to tomorrow. Example:
            // at 08:15, 07:30 and 08:15 go to tomorrow, 08:16 stays today.
            boolean isTomorrow = hour < currentHour || (hour == currentHour && minute <= currentMinute);
            if (isTomorrow) {
                // Calendar.add rolls month and year over, so the day, month and year written below
                // stay consistent at month or year ends.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }

            sb.append(calendar.get(Calendar.DAY_OF_MONTH));
            sb.append(" ");
            // Calendar.MONTH is zero-based, so one is added to get the cron month 1 to 12.
            sb.append(calendar.get(Calendar.MONTH) + 1);
            sb.append(" ");
            sb.append("?");
            sb.append(" ");
            sb.append(calendar.get(Calendar.YEAR));
        }

        return sb.toString();
    }

}
