package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import androidx.annotation.NonNull;

import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.smarthome_v2_android.helper.SceneDeviceListHelper;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The step the property editors share when one field of a scene device is edited (an update
 * field is set): the device keeps only the edited property, the field is recorded as used for the
 * scene type, and the compare type is stored in the device extra under the field name.
 */
final class SceneDevicePropertyResult {

    private SceneDevicePropertyResult() {
    }

    @NonNull
    static SHBaseDevice apply(@NonNull SHBaseDevice device, String sceneType, String propertyName,
                              DataPointValueType type, Object value, String compareType) {
        if (device.getStaticProperties() != null) {
            device.getStaticProperties().clear();
        }
        List<XGDeviceProperty> staticProperties = new ArrayList<>(1);
        XGDeviceProperty deviceProperty = new XGDeviceProperty("", type, value);
        deviceProperty.setName(propertyName);
        staticProperties.add(deviceProperty);
        device.setStaticProperties(staticProperties);

        Map<String, Set<String>> fieldsMap = SceneDeviceListHelper.getInstance().mTypeIdFieldsMap.get(sceneType);
        if (fieldsMap != null) {
            Set<String> fields = fieldsMap.get(device.getDeviceId());
            if (fields == null) {
                fields = new HashSet<>();
            }
            fields.add(propertyName);
            fieldsMap.put(device.getDeviceId(), fields);
        }

        Map<String, String> extra = new HashMap<>(1);
        // 选中的属性名称 : 属性比较符号
        extra.put(propertyName, compareType);
        device.setExtra(extra);
        return device;
    }
}
