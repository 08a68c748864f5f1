/*
 * Turns scene device actions, linked scene toggles and push settings into SceneCondition items
 * with readable Chinese descriptions. Each device conversion starts with
 * generateBaseSceneConditionFromDevice, which fills the common fields and returns the product's
 * thing model only when that model has attributes. For each property, generatePropertyDesc then
 * appends the attribute's display name, a comparison word taken from the device extra, and the
 * value's label from the attribute specs. The remove flag on every device condition comes from
 * whether SceneHelper still reports the device as existing. The class keeps no state of its own
 * and reads the device, scene and thing model caches.
 */
package cn.aldevia.smarthome_v2_android.helper;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.cache.device.ThingModelCacheManager;
import cn.aldevia.cache.scene.SceneCacheManager;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.home.sdk.restful.XGRestfulEnum;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.configs.ProductConfigHelper;
import cn.aldevia.smarthome_v2_android.contacts.SmartHomeAdapterContract;
import cn.aldevia.smarthome_v2_android.entity.scene.SceneCondition;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.scene.SceneHelper;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHDeviceAction;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHPushConfig;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHScene;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHSceneEnableAction;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModel;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModelAttribute;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModelEvent;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModelService;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SceneConditionConvert {

    /**
     * SHDeviceAction转Condition
     */
    public static List<SceneCondition> deviceConvertToCondition(List<SHDeviceAction> deviceList) {
        // Each device action yields one condition per static property, and the results are
        // flattened in the same order.
        List<SceneCondition> list = new ArrayList<>();
        for (SHDeviceAction action : deviceList) {
            list.addAll(deviceConvertToCondition(action.getDevice()));
        }
        return list;
    }

    /**
     * SHDeviceAction转Action
     */
    public static List<SceneCondition> deviceConvertToAction(List<SHDeviceAction> deviceActions) {
        List<SceneCondition> list = new ArrayList<>();
        for (SHDeviceAction action : deviceActions) {
            // A missing name and mac are filled in from the device cache before conversion, which
            // changes the caller's device objects in place.
            if (TextUtils.isEmpty(action.getDevice().getDeviceName())) {
                SHBaseDevice cacheDevice = DeviceCacheManager.getInstance().getDeviceCacheHelper().getSourceDataByKey(action.getDevice().getDeviceId());
                if (cacheDevice != null) {
                    action.getDevice().setDeviceName(cacheDevice.getDeviceName());
                    action.getDevice().setMac(cacheDevice.getMac());
                }
            }
            // Each device gives exactly one condition, whatever its property count.
            list.add(deviceConvertToAction(action.getDevice()));
        }
        return list;
    }

    /**
     * 场景转Action
     */
    public static List<SceneCondition> sceneConvertAction(List<SHSceneEnableAction> sceneList) {
        // Keeps one entry per enable action, including actions whose scene is gone; those are
        // flagged for removal rather than dropped.
        List<SceneCondition> list = new ArrayList<>(sceneList.size());
        for (SHSceneEnableAction enableAction : sceneList) {
            SceneCondition sceneAction = singleSceneConvertAction(enableAction);
            list.add(sceneAction);
        }
        return list;
    }

    /**
     * 单个场景转Action
     */
    @NonNull
    public static SceneCondition singleSceneConvertAction(SHSceneEnableAction enableAction) {
        SHScene scene = SceneCacheManager.getInstance().getSceneCacheHelper().getSourceDataByKey(enableAction.getSceneId());
        SceneCondition sceneAction = new SceneCondition(SceneCondition.ConditionType.SCENE_ACTION, "");
        sceneAction.setSceneEnableAction(enableAction);
        // The action's own description is the starting text, and it is used unchanged when the
        // scene is not cached.
        String desc = enableAction.getDescription();
        if (scene != null) {
            String name = scene.getName();
            if (!TextUtils.isEmpty(name)) {
                // Example: a scene named Hall gives 【Hall】, and with isEnable true the result
                // becomes 开启【Hall】.
                desc = "【" + name + "】";
            }
            // The prefix is skipped when the text already begins with 开启 or 关闭, so it is never
            // doubled.
            if (!TextUtils.isEmpty(desc) && !desc.startsWith("开启") && !desc.startsWith("关闭")) {
                String status;
                if (enableAction.isEnable()) {
                    status = "开启";
                } else {
                    status = "关闭";
                }
                desc = String.format("%1$s%2$s", status, desc);
            }
        } else {
            // 对应的联动不存在
            sceneAction.setRemove(true);
        }
        sceneAction.setDesc(desc);
        return sceneAction;
    }

    /**
     * 推送转Action
     */
    public static List<SceneCondition> pushConfigConvertAction(SHScene shScene) {
        // Returns null rather than an empty list when there is no push map, or when the "ali"
        // entry is missing or has no app id, so callers must check for null.
        Map<String, SHPushConfig> pushConfigMap = shScene.getPushConfig();
        if (pushConfigMap == null) {
            return null;
        }
        SHPushConfig aliConfig = pushConfigMap.get("ali");
        if (aliConfig == null || aliConfig.getAppId() == null) {
            return null;
        }
        List<SceneCondition> list = new ArrayList<>();
        // Once the ali check passes, every non-null entry, ali included, becomes a push condition
        // whose text is its content. The map's iteration order decides the list order.
        for (String key : pushConfigMap.keySet()) {
            SHPushConfig pushConfig = pushConfigMap.get(key);
            if (pushConfig == null) {
                continue;
            }
            SceneCondition sceneAction = new SceneCondition(SceneCondition.ConditionType.SCENE_PUSH, pushConfig.getContent());
            sceneAction.setPush(pushConfig.getContent());
            list.add(sceneAction);
        }
        return list;
    }


    /**
     * 从设备转化成一个 {@link SceneCondition}
     */
    @NonNull
    public static SceneCondition deviceConvertToAction(SHBaseDevice device) {

        SceneCondition condition = new SceneCondition();

        // 先生产基本数据
        final SHThingModel thingsModel = generateBaseSceneConditionFromDevice(device, condition);

        // Without a usable model, the condition keeps the no-model description set by the base
        // step, and hasProperties is left untouched.
        if (thingsModel != null) {

            StringBuilder desc = new StringBuilder();

            desc.append(SmartHomeCommonUtil.getDeviceName(device));

            desc.append(' ');

            // Example: the name Lamp with matched properties A and B builds "Lamp A、B、", and the
            // last character is then cut to give "Lamp A、B".
            for (XGDeviceProperty property : device.getStaticProperties()) {

                final boolean hasAttribute = generatePropertyDesc(device, thingsModel, property, desc);

                // The first property without a matching attribute ends the description with the
                // no-model text and returns at once, after the removal state is set.
                if (hasAttribute) {

                    desc.append("、");

                } else {

                    condition.setDesc(desc.toString());

                    condition.setHasProperties(false);

                    setConditionDeviceRemoveState(condition, device.getDeviceId());

                    return condition;
                }
            }

            // 去掉多余的”、“
            condition.setDesc(desc.substring(0, desc.length() - 1));

            // Reached only when every property matched an attribute. With no static properties,
            // the cut removes the trailing space instead and leaves just the device name.
            condition.setHasProperties(true);

        }

        // This also runs when the model is missing, so the remove flag is set on every path out of
        // the method.
        setConditionDeviceRemoveState(condition, device.getDeviceId());

        return condition;
    }


    /**
     * 将设备真实数据转换数据
     */
    @NonNull
    public static List<SceneCondition> deviceConvertToCondition(SHBaseDevice device) {

        // Produces one condition per static property, each with its own base fields and field
        // name; a device with three properties yields three conditions.
        List<SceneCondition> conditions = new ArrayList<>(device.getStaticProperties().size());

        final StringBuilder builder = new StringBuilder(128);

        for (XGDeviceProperty property : device.getStaticProperties()) {

            // 清除之前的StringBuilder里的内容
            if (builder.length() > 0) {
                builder.delete(0, builder.length());
            }

            builder.append(SmartHomeCommonUtil.getDeviceName(device));

            builder.append(' ');

            SceneCondition condition = new SceneCondition();
            // 先生产基本数据
            final SHThingModel thingsModel = generateBaseSceneConditionFromDevice(device, condition);
            // The base step runs again for every property. When it returns no model, the
            // description is the no-model text it set, and the builder's name prefix is discarded.
            if (thingsModel != null) {
                // Unlike the action conversion, an unmatched attribute does not stop the loop. It
                // only marks this condition as having no properties, with the attribute no-model
                // text appended after the name.
                boolean hasAttribute = generatePropertyDesc(device, thingsModel, property, builder);
                condition.setHasProperties(hasAttribute);
                condition.setDesc(builder.toString());
            }
            // The field is set even when no model exists, so each condition always names its
            // property.
            condition.setField(property.getName());

            setConditionDeviceRemoveState(condition, device.getDeviceId());
            conditions.add(condition);
        }

        return conditions;
    }

    /**
     * @return 返回{@link SceneCondition}初始数据所需要依赖的{@link SHThingModel}以供给后续数据转换
     */
    @Nullable
    private static SHThingModel generateBaseSceneConditionFromDevice(@NonNull SHBaseDevice device, @NonNull SceneCondition sceneCondition) {

        // Overwrites the device, title, icon and type on the given condition, so it must run
        // before any description is built.
        final SmartHomeAdapterContract adapter = SmartHomeApplication.getSmartHomeConfig().getConfigAdapter();

        sceneCondition.setBaseDevice(device);
        sceneCondition.setTitle(R.string.device_action);
        sceneCondition.setIcon(adapter.getResourceId("RES_ICON_SCENE_ACTION_DEVICE"));
        sceneCondition.setConditionType(SceneCondition.ConditionType.ACTION_DEVICE);
        final SHThingModel thingsModel = getDeviceModel(device);

        // 流程：
        //      1、判断是否存在 thingsModel 及 attributes
        //          存在，hasTml = true
        SHThingModel model = null;

        // Three outcomes: no model or an empty xnms gives the generic no-model text; null or empty
        // attributes give the attribute no-model text; otherwise hasTml is set to true.
        if (thingsModel == null || StringUtil.isEmpty(thingsModel.getXnms())) {

            sceneCondition.setHasTml(false);

            sceneCondition.setDesc(getNoTmlDesc(device, null));

        } else {

            if (thingsModel.getAttributes() == null || thingsModel.getAttributes().isEmpty()) {

                sceneCondition.setHasTml(false);

                sceneCondition.setDesc(getNoTmlDesc(device, SHThingModelAttribute.class));

            } else {

                sceneCondition.setHasTml(true);
            }

        }
        // The model is returned only when hasTml is true, so a null result means there are no
        // usable attributes.
        if (sceneCondition.isHasTml()) {
            model = thingsModel;
        }
        return model;
    }

    /**
     * 根据device和type获取描述信息
     */
    @NonNull
    private static String getNoTmlDesc(SHBaseDevice device, @Nullable Class clazz) {

        String deviceName = SmartHomeCommonUtil.getDeviceName(device);

        // The suffix is chosen by comparing class identity. Null or any other class gives the
        // generic action-model text, e.g. the name Lamp with null gives "Lamp 未获取到有效动作模型".
        if (clazz == SHThingModelAttribute.class) {

            return deviceName.concat(" 未获取到有效属性模型");

        } else if (clazz == SHThingModelEvent.class) {

            return deviceName.concat(" 未获取到有效的事件模型");

        } else if (clazz == SHThingModelService.class) {

            return deviceName.concat(" 未获取到有效的服务模型");

        } else {

            return deviceName.concat(" 未获取到有效动作模型");

        }

    }

    /**
     * {@link SHThingModel} 获取模型中属性字段的描述
     */
    private static boolean generatePropertyDesc(@NonNull SHBaseDevice device, @NonNull SHThingModel thingsModel, @NonNull XGDeviceProperty property, @NonNull StringBuilder holder) {

        final String propertyName = property.getName();

        final SHThingModelAttribute attribute = getAttributeByPropertyName(thingsModel, propertyName);

        // Returning false tells callers the property has no matching attribute; by then the
        // attribute no-model text has already been appended to the holder.
        if (attribute == null) {
            holder.append(getNoTmlDesc(device, SHThingModelAttribute.class));
            return false;
        }

        String value = property.getValue().toString();

        // For int32 attributes, a decimal string is cut at the point, so "25.0" becomes "25". The
        // property value is rewritten to that string, so later readers of the property see the
        // integer form.
        if ("int32".equals(attribute.getType().getType()) && value.contains(".")) {
            value = value.split("\\.")[0];
            property.setValue(value);
        }

        final Map<String, Object> specs = attribute.getType().getSpecs();

        Log.e("value", "property=" + value + "(" + value.getClass().getSimpleName() + "), specs=" + specs.toString());

        final String valueDesc = getValueDesc(specs, value);

        final String compareStr = getCompareStr(device, property, propertyName);

        final String categoryId = ProductConfigHelper.getInstance().getCategoryIdByProductId(device.getProductId());

        final String remark = DeviceUtil.getDevicePropertyNameRemark(device.getDeviceId(), categoryId, propertyName);

        final String propertyDescName;

        // A per-device remark, when present, takes precedence over the getCn text of the
        // attribute's field name.
        if (remark != null) {

            propertyDescName = remark;

        } else {

            propertyDescName = attribute.getFieldName().getCn();

        }

        // Name, comparison word and value label are appended in that order, e.g. Temp, "大于 " and
        // 30 give "Temp大于 30".
        holder.append(propertyDescName);

        holder.append(compareStr);

        holder.append(valueDesc);

        return true;
    }

    /**
     * {@link SHBaseDevice#getProductId()} 获取模型
     *
     * @return {@link SHThingModel}
     */
    @Nullable
    public static SHThingModel getDeviceModel(@Nullable SHBaseDevice device) {
        // Thing models are cached by product id, so devices of the same product share one model.
        return device == null ? null : ThingModelCacheManager.getInstance().getThingCacheHelper().getSourceDataByKey(device.getProductId());
    }

    /**
     * 根据propertyName获取到在thingsModel中的自定义模型属性描述
     */
    @Nullable
    private static SHThingModelAttribute getAttributeByPropertyName(SHThingModel thingsModel, String propertyName) {

        // Returns the first attribute whose field equals the property name, or null when the list
        // is null or no attribute matches.
        if (thingsModel.getAttributes() == null) return null;

        for (SHThingModelAttribute attribute : thingsModel.getAttributes()) {

            if (!attribute.getField().equals(propertyName)) {

                continue;

            }

            return attribute;

        }

        return null;
    }

    /**
     * 获取字段值属性说明
     */
    private static String getValueDesc(Map<String, Object> spec, String propertyValue) {
        // Looks up the raw value in the spec map. If it is absent, it retries with "1" for the
        // value "true" and "0" for any other value, then falls back to the raw value. Example:
        // "true" with specs {"1":"开"} gives 开, and "7" with specs {"0":"关"} gives 关.
        String valueDesc = null;
        if (spec != null && !spec.isEmpty()) {
            valueDesc = (String) spec.get(propertyValue);
            if (valueDesc == null) {
                valueDesc = (String) spec.get("true".equals(propertyValue) ? "1" : "0");
            }
        }
        if (valueDesc == null) {
            valueDesc = propertyValue;
        }

        return valueDesc;
    }


    private static String getCompareStr(SHBaseDevice device, XGDeviceProperty property, String propertyName) {
        // Yields a comparison word plus a space only for INT, UINT and FLOAT values whose device
        // extra has an entry under the property name. Every other case gives an empty string.
        String legend = "";
        DataPointValueType valueType = property.getType();
        if (valueType == null) {
            // When the property carries no type, the type of the same-named property on the cached
            // device is used instead.
            valueType = getValueType(device.getDeviceId(), propertyName);
        }
        if (null != valueType) {
            switch (valueType) {
                case INT:
                case UINT:
                case FLOAT:
                    if (device.getExtra() != null) {
                        // Unchecked cast: the extra object is assumed to be a string-keyed map.
                        Map<String, Object> map = (Map<String, Object>) device.getExtra();
                        Object type = map.get(propertyName);
                        if (type != null) {
                            legend = SceneConditionConvert.getCompareExplain(type.toString()) + " ";
                        }
                    }
                    break;
            }
        }
        return legend;
    }

    private static String getCompareExplain(String type) {
        // Matches the text against each compare type's value or enum name. Text with no match
        // among the six listed types falls through the loop to 等于.
        XGRestfulEnum.ConditionCompareType[] conditionCompareTypes = XGRestfulEnum.ConditionCompareType.values();
        for (XGRestfulEnum.ConditionCompareType compareType : conditionCompareTypes) {
            if (compareType.getValue().equals(type) || compareType.name().equals(type)) {
                switch (compareType) {
                    case LT:
                        return "小于";
                    case GT:
                        return "大于";
                    case GTE:
                        return "大于等于";
                    case LTE:
                        return "小于等于";
                    case EQUAL:
                        return "等于";
                    case UNEQUAL:
                        return "不等于";
                }
            }
        }
        return "等于";
    }

    @Nullable
    private static SHBaseDevice getCacheDevice(String deviceId) {
        return DeviceCacheManager.getInstance().getDeviceCacheHelper().getSourceDataByKey(deviceId);
    }

    private static DataPointValueType getValueType(String deviceId, String propertyName) {

        SHBaseDevice device = getCacheDevice(deviceId);

        // Returns null when the device is not cached, has no properties, or has no property with
        // that name.
        if (device == null) return null;
        if (device.getStaticProperties() == null) return null;
        for (XGDeviceProperty property : device.getStaticProperties()) {
            if (property.getName().equals(propertyName)) {
                return property.getType();
            }
        }
        return null;
    }

    /**
     * 设置场景的设备是否被删除
     */
    private static void setConditionDeviceRemoveState(@NonNull SceneCondition condition, String deviceId) {
        // A device that SceneHelper no longer reports as existing marks the condition for removal.
        boolean exist = SceneHelper.isSceneDeviceExist(deviceId);
        condition.setRemove(!exist);
    }


}
