/*
 * Keeps one on/off flag fed by both the power switch property and the door contact state, so
 * whichever arrives last decides its value. The flag is written back under each requested key and
 * restored after a transaction, with the power switch value taking priority.
 */
package cn.aldevia.smarthome_v2_android.ui.device.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;

import java.util.Map;

public class OnSwitchDevice extends AbsDeviceModel {

    public static final String PROPERTY_POWER_SWITCH = "power_switch"; // 开关 信号量Boolean值
    public static final String PROPERTY_DOOR_STATUS = "ContactState"; // 门开关状态监测

    /**
     * The default holds only the power switch, so a null properties array never writes the door
     * contact key.
     */
    private final String[] ALL_PROPERTIES = {PROPERTY_POWER_SWITCH};

    private boolean on;

    public OnSwitchDevice(@NonNull SHBaseDevice baseDevice) {
        super(baseDevice);
    }

    @Override
    public void initPropertyState(@NonNull String productId, @NonNull XGDeviceProperty property) {
        switch (property.getName()) {
            // Both names fall through to the same setter: a door contact true followed by a power
            // switch false leaves on false.
            case PROPERTY_DOOR_STATUS :
            case PROPERTY_POWER_SWITCH:
                setOn((Boolean) property.getValue());
                break;
            default:
                break;
        }
    }

    @Override
    public void setDevicePropertiesWithValue(@NonNull SHBaseDevice device, @NonNull Map<String, Object> propertyPairs, @Nullable String[] properties) {
        if (properties == null) {
            properties = ALL_PROPERTIES;
        }
        for (final String property : properties) {
            switch (property) {
                case PROPERTY_POWER_SWITCH:
                    propertyPairs.put(PROPERTY_POWER_SWITCH, isOn());
                    break;
                case PROPERTY_DOOR_STATUS:
                    // Writes the same flag as the power switch case, so asking for both names puts
                    // equal values under both keys.
                    propertyPairs.put(PROPERTY_DOOR_STATUS, isOn());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void resetPropertiesAfterEndTransaction(@NonNull Map<String, Object> originalData) {
        Object switchValue = originalData.get(PROPERTY_POWER_SWITCH);
        Object doorStaValue = originalData.get(PROPERTY_DOOR_STATUS);
        // Because of the else-if, a Boolean power switch value wins; the door contact value is
        // used only when the switch entry is absent or not a Boolean.
        if (switchValue instanceof Boolean) {
            setOn((Boolean) switchValue);
        } else if (doorStaValue instanceof Boolean) {
            setOn((Boolean) doorStaValue);
        }
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }
}
