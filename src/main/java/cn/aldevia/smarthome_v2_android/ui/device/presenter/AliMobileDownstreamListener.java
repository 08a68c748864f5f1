/*
 * Receives messages pushed over the mobile channel and applies them to the local caches. onCommand
 * reads each message's iotId and maps it to a local device id through the home cache's extra
 * device, then looks up the cached device. Properties topics are converted with the product's
 * thing model, merged into the device's cached properties and saved back. Status topics set the
 * device's online flag and update the device cache. Any parse or lookup failure drops the message
 * silently.
 */
package cn.aldevia.smarthome_v2_android.ui.device.presenter;

import androidx.annotation.Nullable;

import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.cache.device.DevicePropertiesCacheManager;
import cn.aldevia.cache.device.ThingModelCacheManager;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHExtDevice;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModel;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModelAttribute;

import com.aliyun.alink.linksdk.channel.mobile.api.IMobileDownstreamListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AliMobileDownstreamListener implements IMobileDownstreamListener {

    @Override
    public void onCommand(String topic, String data) {
        // Every message is logged before the topic is checked.
        LogUtil.d("homelink", "接收到Topic = " + topic + ", data=" + data);
        // Topics are matched by substring, so any topic containing either fragment is handled;
        // other topics are only logged.
        if (topic.contains("/thing/properties")) {
            // Any exception in this block is swallowed below, including a cast failure inside the
            // conversion, so one malformed value drops every property in the message.
            try {
                JSONObject object = new JSONObject(data);
                String iotid = object.getString("iotId");
                // "items" maps each property identifier to an object that holds its value under
                // "value".
                JSONObject items = object.getJSONObject("items");

                SHExtDevice extDevice = HomeCacheManager.getInstance().getHomeCacheHelper().getExtraDeviceByExtraId(iotid);

                String deviceId = null;
                if (extDevice != null) {
                    deviceId = extDevice.getDeviceId();
                }

                SHBaseDevice baseDevice = DeviceCacheManager.getInstance().getDeviceCacheHelper().getSourceDataByKey(deviceId);
                // Messages for a device with no extra-device mapping, or with no cached device,
                // are dropped.
                if (baseDevice == null || deviceId == null) {
                    return;
                }


                // The cached property objects are passed to the conversion, so a property already
                // known is updated in place and keeps its other fields.
                Map.Entry<String, Map<String, XGDeviceProperty>> cacheProperties = DevicePropertiesCacheManager.getInstance().getDevicePropertiesCacheHelper().getSourceDataByKey(deviceId);
                SHThingModel model = ThingModelCacheManager.getInstance().getThingCacheHelper().getSourceDataByKey(baseDevice.getProductId());
                Map<String, XGDeviceProperty> propertyMap = null;
                if (cacheProperties != null) {
                    propertyMap = cacheProperties.getValue();
                }
                List<XGDeviceProperty> properties = convertAliProperties2XLinkProperties(model, items, propertyMap);
                // When the product's thing model is not cached, the conversion returns null and
                // that null is what gets saved here.
                DevicePropertiesCacheManager.getInstance().getDevicePropertiesCacheHelper().saveXGDeviceProperties(deviceId, properties, "TAG_DEVICE_DISPLAY_PROPERTY");

            } catch (Exception e) {
                //ignore
            }
        } else if (topic.contains("/thing/status")) {
            try {
                JSONObject object = new JSONObject(data);
                String iotId = object.getString("iotId");
                JSONObject statusObject = object.getJSONObject("status");
                // A status value of 1 means online; any other number means offline.
                int value = statusObject.getInt("value");
                SHExtDevice extDevice = HomeCacheManager.getInstance().getHomeCacheHelper().getExtraDeviceByExtraId(iotId);
                String deviceId = null;
                if (extDevice != null) {
                    deviceId = extDevice.getDeviceId();
                }
                SHBaseDevice baseDevice = DeviceCacheManager.getInstance().getDeviceCacheHelper().getSourceDataByKey(deviceId);
                if (baseDevice == null || deviceId == null) {
                    return;
                }
                baseDevice.setOnline(value == 1);
                DeviceCacheManager.getInstance().getDeviceCacheHelper().updateWithTag(baseDevice, "TAG_DEVICE_UPDATE_ONLINE_STATE");
            } catch (Exception e) {
                //do nothing
            }

        }
    }

    /**
     * Accepts every topic; onCommand does the filtering.
     */
    @Override
    public boolean shouldHandle(String topic) {
        return true;
    }

    @Nullable
    private List<XGDeviceProperty> convertAliProperties2XLinkProperties(@Nullable SHThingModel model, @Nullable JSONObject jsonObject, @Nullable Map<String, XGDeviceProperty> properties) throws Exception {
        // Without the items object or a cached thing model nothing can be typed, so null is
        // returned instead of a list.
        if (jsonObject == null || model == null) {
            return null;
        }
        List<XGDeviceProperty> result = new ArrayList<>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            JSONObject value = jsonObject.getJSONObject(key);
            Object valueObj = value.get("value");
            XGDeviceProperty property = null;
            if (properties != null) {
                property = properties.get(key);
            }
            // A property that is not cached gets a new BOOL-typed object with no value.
            if (property == null) {
                property = new XGDeviceProperty(null, DataPointValueType.BOOL, null);
            }
            property.setName(key);
            SHThingModelAttribute attribute = model.getAttributeByAttributeField(key);
            // Only bool and int32 attributes get a value. For any other type, or a key missing
            // from the thing model, a cached property keeps its old value and a new one stays
            // empty. Either way the property is still added to the result.
            if (attribute != null && attribute.type.type != null) {
                switch (attribute.type.type) {
                    case "bool":
                        // The raw JSON value must be an Integer: 1 becomes true and 0 becomes
                        // false. A value parsed as another type, such as a JSON true, throws
                        // ClassCastException and aborts the whole conversion.
                        int boolValue = (int) valueObj;
                        property.setValue(boolValue != 0);
                        break;
                    case "int32":
                        property.setValue((int) valueObj);
                        break;
                    default:
                        break;
                }
            }
            result.add(property);
        }
        return result;
    }
}
