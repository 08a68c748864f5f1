/*
 * Static helpers that answer device questions from the app's caches and configuration. Product
 * images, the intro picture and the SN add flow read the ProductConfig that ProductConfigHelper
 * holds for a product id. Online state is read either from the device's own flag or from the XLink
 * connection state, chosen per device by the Ali settings. Property building merges incoming
 * key/value pairs in three stages: cached properties, then the XLink data point template, then the
 * thing model. The first two stages remove matched keys, so each later stage sees only the
 * leftovers.
 */
package cn.aldevia.smarthome_v2_android.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.activity.BaseFragmentActivity;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.ImageLoaderUtil;
import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.cache.Filterable;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.cache.device.DevicePropertiesCacheManager;
import cn.aldevia.cache.device.ThingModelCacheManager;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.home.sdk.utils.XGTypeConverter;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.manager.XLinkDataPointManager;
import cn.aldevia.sdk.v5.manager.XLinkDeviceManager;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.configs.ProductConfigHelper;
import cn.aldevia.smarthome_v2_android.configs.entities.ProductConfig;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.AddDeviceBySnFragment;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModel;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModelAttribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeviceUtil {

    @NonNull
    public static String getDeviceAttributeSet() {
        return "device_attribute_set_service";
    }

    /**
     * 检查设备是否使用SN号方式直接添加设备
     * @param act 上下文，用来跳转
     * @param config 产品配置，用来判断品类和订阅方式
     * @param mac 将MAC地址传入AddDeviceBySnFragment
     * @return 如果使用SN添加页面返回true，否则false
     */
    public static boolean checkDeviceSnSubscribedMethod(@NonNull BaseFragmentActivity act, @NonNull ProductConfig config, @Nullable String mac) {
        // Only a product whose category is "gateway" and whose subscribed type exists with method
        // "sn" goes to the SN page. That page gets the product id, the current home id and the
        // optional MAC. A true result means the fragment has already been shown.
        if ("gateway".equals(config.getCategoryId()) && config.getSubscribedType() != null && "sn".equals(config.getSubscribedType().getMethod())) {
            String pid = config.getId();
            String homeId = SmartHomeCommonUtil.getHomeId();
            AddDeviceBySnFragment step3 = AddDeviceBySnFragment.newInstance(pid, homeId, mac);
            act.showHideFragment(step3);
            return true;
        }
        return false;
    }

    /**
     * 是否允许添加设备
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean isAllow2AddDevice() {
        // Adding is refused exactly when the home flag contains the value 16; every other flag
        // combination allows it.
        return  !CommonUtil.containsFlag(SmartHomeApplication.getSmartHomeConfig().getHomeFlag(), 16);
    }

    @Nullable
    public static String getProductOfflineIconUrl(String productId) {
        // Returns null when productId is null, when no config is known for it, or when the config
        // has no image set.
        if (productId != null) {
            final ProductConfig config = ProductConfigHelper.getInstance().getProductConfigByProductId(productId);
            if (config != null && config.getImgs() != null) {
                return config.getImgs().getOffline();
            }
        }
        return null;
    }

    public static boolean hasDeviceAuthority(@Nullable SHBaseDevice device) {
        // Only the exact authority string "RW" counts, so a null device or any other authority
        // value gives false.
        return device != null && StringUtil.equals(device.getAuthority(), "RW");
    }

    @Nullable
    public static String getProductIconUrl(String productId) {
        if (productId != null) {
            final ProductConfig config = ProductConfigHelper.getInstance().getProductConfigByProductId(productId);
            if (config != null && config.getImgs() != null) {
                return config.getImgs().getOpen();
            }
        }
        return null;
    }

    @Nullable
    public static String getProductOpenIconUrl(String productId) {
        if (productId != null) {
            final ProductConfig config = ProductConfigHelper.getInstance().getProductConfigByProductId(productId);
            if (config != null && config.getImgs() != null) {
                return config.getImgs().getOpen();
            }
        }
        return null;
    }

    @Nullable
    public static String getProductCloseIconUrl(String productId) {
        if (productId != null) {
            final ProductConfig config = ProductConfigHelper.getInstance().getProductConfigByProductId(productId);
            if (config != null && config.getImgs() != null) {
                return config.getImgs().getClose();
            }
        }
        return null;
    }

    /**
     * 返回产品配置中，产品介绍的第一张图。
     * @param config 产品配置
     * @return 没有产品介绍图时返回null。
     */
    @Nullable
    public static String getProductIntroImg(@Nullable ProductConfig config) {
        if (config != null && config.getGuide() != null) {
            List<String> introImgUrls = config.getGuide().getIntroImg();
            if (introImgUrls != null && !introImgUrls.isEmpty()) {
                return introImgUrls.get(0);
            }
        }
        return null;
    }

    public static void setProductIntroImge2ImageView(@Nullable ProductConfig config, @NonNull ImageView ivImg) {
        String introUrl = getProductIntroImg(config);
        // A null or empty intro URL falls back to the bundled default device picture, so the view
        // always gets an image.
        if (!TextUtils.isEmpty(introUrl)) {
            ImageLoaderUtil.loadImage(introUrl, ivImg);
        } else {
            ImageLoaderUtil.loadImage(R.drawable.img_common_device_display, ivImg);
        }
    }

    /**
     * The answer for the device asked last.
     */
    private static Boolean usingAliState = null;
    /**
     * Decides per call which source to trust for a device's online state. Ali devices report
     * through device.isOnline(). All others are looked up in XLinkDeviceManager and count as
     * online only when their state is CONNECTED. A null device is offline.
     */
    public static boolean isDeviceOnline(@Nullable SHBaseDevice device) {
        if (device == null)
            return false;
        // Worked out for each device, since whether it is an Ali device differs from device to
        // device.
        {
            int homeFlag = SmartHomeApplication.getSmartHomeConfig().getAliChannelFlag();
            // Three conditions must all hold: the app uses the Ali home link, the Ali channel flag
            // contains 8, and the home cache lists this device id as an extra device.
            usingAliState = SmartHomeApplication.getSmartHomeConfig().isAliHomeLink() &&
                    CommonUtil.containsFlag(homeFlag, 8) &&
                    isAliDevice(device.getDeviceId());
        }
        // The block above always assigns a non-null Boolean, so unboxing here cannot fail.
        if (usingAliState) {
            return device.isOnline();
        } else {
            // The XLink device is keyed by a tag built from MAC and product id. If either differs
            // from what XLink registered, no device is found and the result is false.
            String tag = CoreDeviceHelper.generateDeviceTag(device.getMac(), device.getProductId());
            XDevice xdev = XLinkDeviceManager.getInstance().getDevice(tag);
            return xdev != null && xdev.getConnectionState() == XDevice.State.CONNECTED;
        }
    }

    /**
     * Requires both 4 and 8 in the Ali channel flag plus the Ali home link. This is stricter than
     * the per-device check in isDeviceOnline, which needs only 8.
     */
    public static boolean isUsingAliChannel() {
        int homeFlag = SmartHomeApplication.getSmartHomeConfig().getAliChannelFlag();
        return CommonUtil.containsFlag(homeFlag, 4) &&
                CommonUtil.containsFlag(homeFlag, 8) &&
                SmartHomeApplication.getSmartHomeConfig().isAliHomeLink();
    }

    public static boolean isAliDevice(String deviceId) {
        // A device id counts as Ali when the home cache holds an extra-device entry for it.
        return HomeCacheManager.getInstance().getHomeCacheHelper().getExtraDevice(deviceId) != null;
    }

    public static boolean isAliDevice(ProductConfig config) {
        // This overload decides from the product config instead, by its source being exactly
        // "ALI"; a null config gives false.
        return config != null && TextUtils.equals(config.getSource(), "ALI");
    }
    /**
     * 获取设备的productType，即设备的产品ID
     */
    public static String getProductType(@NonNull SHBaseDevice device) {

        return device.getProductId();
    }

    /**
     * 获取设备的属性，并填充里面的值。
     * @param device 设备对象
     * @param keyValuePairs 设备属性值，已匹配的项会从中移除
     */
    @NonNull
    public static List<XGDeviceProperty> getAndUpdateDeviceProperties(@NonNull SHBaseDevice device, @NonNull Map<String, Object> keyValuePairs) {
        // Only properties that match a key in keyValuePairs are returned, never the whole cached
        // set. For cached {power, mode} and pairs {power:1, temp:25}, power gets value 1 and is
        // added, mode is left out, and temp moves on to the template stage.
        List<XGDeviceProperty> newProperties = new ArrayList<>();
        Collection<XGDeviceProperty> oldProperties = DevicePropertiesCacheManager.getInstance().getDevicePropertiesCacheHelper().getCloneProperties(device.getDeviceId());
        if (oldProperties != null) {
            for (XGDeviceProperty item : oldProperties) {
                XGDeviceProperty temp = item;
                Iterator<Map.Entry<String, Object>> it = keyValuePairs.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = it.next();
                    // A key whose value is null still matches. The cached value is kept, but the
                    // property is added and the key removed.
                    if (StringUtil.equals(entry.getKey(), temp.getName())) {
                        if (entry.getValue() != null) {
                            temp.setValue(entry.getValue());
                        }
                        newProperties.add(temp);
                        // Removing through the iterator empties the map as keys are matched, so
                        // the size checks below tell whether any stage is still needed.
                        it.remove();
                    }
                }
            }
        }

        if (keyValuePairs.size() > 0) {
            getDevicePropertiesFromTemplate(device.getProductId(), newProperties, keyValuePairs);
        }

        if (keyValuePairs.size() > 0) {
            // Runs only for keys that neither the cache nor the data point template resolved.
            generateDeviceProperty(device.getProductId(), newProperties, keyValuePairs);
        }
        return newProperties;
    }

    /**
     * 复制一个XGDeviceProperty对象
     * @param property 需要复制的XGDeviceProperty对象
     */
    @NonNull
    public static XGDeviceProperty cloneDeviceProperty(@NonNull XGDeviceProperty property) {
        // Builds a new property from id, type and value, then copies description, extra and name
        // onto it.
        XGDeviceProperty newProperty = new XGDeviceProperty(property.getId(), property.getType(), property.getValue());
        newProperty.setDescription(property.getDescription());
        newProperty.setExtra(property.getExtra());
        newProperty.setName(property.getName());
        return newProperty;
    }

    public static void getDevicePropertiesFromTemplate(@NonNull String pid, @NonNull List<XGDeviceProperty> storeList, @NonNull Map<String, Object> keyValuePairs) {
        // For each template data point whose name has a non-null value in the map, a converted
        // property is added with that value. The key is then removed, so null-valued keys remain
        // in the map afterwards.
        Collection<XLinkDataPoint> dps =  XLinkDataPointManager.getInstance().getProductTemplate(pid);
        if (dps != null && dps.size() > 0) {
            for (XLinkDataPoint dp : dps) {
                Object value = keyValuePairs.get(dp.getName());
                if (value != null) {
                    XGDeviceProperty property = XGTypeConverter.toDeviceProperty(dp);
                    property.setValue(value);
                    storeList.add(property);
                    keyValuePairs.remove(dp.getName());
                }
            }
        }
    }

    @Nullable
    public static void generateDeviceProperty(@NonNull String productId, @NonNull List<XGDeviceProperty> properties, @NonNull Map<String, Object> pairs) {
        // Logs at error level on every call. Matching is by attribute field, and unlike the
        // template stage, matched keys are not removed from pairs.
        LogUtil.e("XGDeviceProperty","注意查找不到数据端点模板，尝试使用物模型创建对应的数据");
        SHThingModel model = ThingModelCacheManager.getInstance().getThingCacheHelper().getSourceDataByKey(productId);
        if (model != null && model.attributes != null && model.attributes.size() > 0) {
            XGDeviceProperty property;
            Object value;
            for (SHThingModelAttribute attr : model.attributes) {
                value = pairs.get(attr.getField());
                if (value != null) {
                    property = convertAttribute2DeviceProperty(attr.getField(), attr.getType().type);
                    property.setValue(value);
                    properties.add(property);
                }
            }
        }
    }

    @NonNull
    public static XGDeviceProperty convertAttribute2DeviceProperty(String attrName, @NonNull String attrType) {
        DataPointValueType dataType;
        // Maps thing model type names to data point value types. Any name not listed, for example
        // "double", becomes BYTE.
        switch (attrType) {
            case "bool":
                dataType = DataPointValueType.BOOL;
                break;
            case "int16":
                dataType = DataPointValueType.SHORT;
                break;
            case "uint16":
                dataType = DataPointValueType.USHORT;
                break;
            case "int32":
                dataType = DataPointValueType.INT;
                break;
            case "uint32":
                dataType = DataPointValueType.UINT;
                break;
            case "float":
                dataType = DataPointValueType.FLOAT;
                break;
            case "string":
                dataType = DataPointValueType.STRING;
                break;
            case "bytearray":
                dataType = DataPointValueType.BYTE_ARRAY;
                break;
            default:
                dataType = DataPointValueType.BYTE;
                break;
        }
        // The new property has an empty id and a null value; callers such as
        // generateDeviceProperty set the value afterwards.
        XGDeviceProperty property = new XGDeviceProperty("", dataType, null);
        property.setName(attrName);
        return property;
    }

    /**
     * 判断该家庭的设备名称是否重复
     * @param deviceName 要检测的名字
     * @return 如果有其他设备和该名字重复，返回true，否则false
     */
    public static boolean isDeviceNameRepeat(SHBaseDevice deviceSelf, String deviceName) {
        // Scans every cached device except the one with deviceSelf's id. For example, renaming
        // device A to "Lamp" returns true when device B is already called "Lamp". deviceSelf must
        // be non-null because its id is read for each entry.
        return DeviceCacheManager.getInstance().getDeviceCacheHelper().containsValue(new Filterable<SHBaseDevice>() {
            @Override
            public boolean isMatch(@Nullable SHBaseDevice value) {
                return value != null && !StringUtil.equals(deviceSelf.getDeviceId(), value.getDeviceId()) && StringUtil.equals(deviceName, value.getDeviceName());
            }
        });
    }

    /**
     * 获取设备属性的备注名
     * @param deviceId 设备ID
     * @param categoryId 品类ID
     * @param propertyName 属性名
     * @return 如果有对应的备注名，返回字符串，否则返回null。
     */
    public static String getDevicePropertyNameRemark(@Nullable String deviceId, @Nullable String categoryId, @Nullable String propertyName) {
        // All three arguments must be non-empty. categoryId is only checked here and plays no part
        // in the lookup, which uses the device's extended properties and propertyName.
        if (StringUtil.isAllNotEmpty(deviceId, categoryId, propertyName)) {
            Map<String, Object> attach = DeviceCacheManager.getInstance().getDeviceCacheHelper().getDeviceExtendProperties(deviceId);
            String[] remark = getDeviceRemarkNames(attach, propertyName);
            return remark != null && remark.length > 0 ? remark[0] : null;
        }
        return null;
    }

    /**
     * 利用设备的扩展属性Map<String, Object>，传入你想要属性的备注名称(propertyNames)，
     * 返回这些属性备注的一个数组String[]
     * NOTE: 如果有一个属性拉取失败，那么他的值将是null
     * NOTE_2: 类型转换出错时会被忽略，对应的值保持为null。
     * @param properties 设备的扩展属性
     * @param propertyNames 想要获取备注的属性名
     * @return 如果扩展属性为空或没有remark字段，返回null
     */
    @Nullable
    public static String[] getDeviceRemarkNames(@Nullable Map<String, Object> properties, @NonNull String... propertyNames) {
        // Returns null when the map is missing or has no "remark" key. If "remark" exists but is
        // not a Map, every slot stays null. For names ("a","b") and remark {"a":"Lamp"}, the
        // result is ["Lamp", null].
        if (properties != null && properties.containsKey("remark")) {
            String[] names = new String[propertyNames.length];

            Object value = properties.get("remark");
            if (value instanceof Map) {
                try {
                    // The cast is unchecked. A non-String remark value throws ClassCastException
                    // when assigned into names, and the loop stops there, so later slots stay
                    // null.
                    Map<String, String> remark = (Map<String, String>) properties.get("remark");
                    for (int i = 0; i < propertyNames.length; i++) {
                        names[i] = remark.get(propertyNames[i]);
                    }
                } catch (ClassCastException | NullPointerException ignored) {

                }
            }
            return names;
        }
        return null;
    }

}
