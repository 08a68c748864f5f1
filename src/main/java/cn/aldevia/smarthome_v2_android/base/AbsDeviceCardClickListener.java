/*
 * Turns a status-icon tap on a device card into a property update. The request goes ahead only for
 * a device that is online and has cached properties. Every cached property is cloned. Only
 * power_switch booleans and CurtainOperation integers are set to the requested state. The changed
 * properties are passed to the subclass's controlDevice, which performs the actual control. Card
 * taps (onDeviceClick) are left to subclasses.
 */
package cn.aldevia.smarthome_v2_android.base;

import androidx.annotation.NonNull;

import cn.aldevia.cache.device.DevicePropertiesCacheManager;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class AbsDeviceCardClickListener implements AbsDeviceCardAdapter.OnItemCardClickListener {
    /**
     * Names of BOOL properties treated as the on/off switch.
     */
    private static final List<String> sSwitchProperties = Arrays.asList("power_switch");

    public abstract void controlDevice(@NonNull AbsDeviceCardAdapter adapter, int position, boolean setValue, @NonNull String deviceId, @NonNull List<XGDeviceProperty> newPro);

    @Override
    public void setDeviceStatus(AbsDeviceCardAdapter adapter, int position, boolean setValue) {
        SHBaseDevice device = (SHBaseDevice) adapter.getItem(position);
        // For an offline or missing device nothing happens and controlDevice is not called.
        if (device != null && DeviceUtil.isDeviceOnline(device)) {
            String devId = device.getDeviceId();
            Map.Entry<String, Map<String, XGDeviceProperty>> entry = DevicePropertiesCacheManager.getInstance().getDevicePropertiesCacheHelper().getCloneDataByKey(devId);
            // No cached properties also means no call.
            if (entry != null) {

                List<XGDeviceProperty> newPro = new ArrayList<>();
                Collection<XGDeviceProperty> properties = entry.getValue().values();
                for (XGDeviceProperty item : properties) {
                    // Cloning keeps the cached property objects unchanged when the value is set
                    // below.
                    XGDeviceProperty property = cloneDeviceProperty(item);
                    switch (property.getType()) {
                        case BOOL:
                            if (sSwitchProperties.contains(property.getName())) {
                                property.setValue(setValue);
                                newPro.add(property);

                            }
                            break;

                        case INT:
                            if ("CurtainOperation".equals(property.getName())) {
                                // The requested state is written as 1 for true and 0 for false.
                                property.setValue(setValue ? 1 : 0);
                                newPro.add(property);
                            }


                            break;

                        default:
                            break;
                    }
                }


                // Called even when no property matched, in which case newPro is empty.
                controlDevice(adapter, position, setValue, device.getDeviceId(), newPro);
            }
        }
    }

    @NonNull
    private XGDeviceProperty cloneDeviceProperty(@NonNull XGDeviceProperty property) {
        XGDeviceProperty newProperty = new XGDeviceProperty(property.getId(), property.getType(), property.getValue());
        newProperty.setDescription(property.getDescription());
        newProperty.setExtra(property.getExtra());
        newProperty.setName(property.getName());
        return newProperty;
    }
}
