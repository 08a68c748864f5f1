/*
 * Keeps a floor heater's temperature as a byte and its power state as a boolean. They are filled
 * from single device properties, written into a name-to-value map, and restored from a map of
 * earlier values once a transaction ends. The byte type has to match on both sides: a temperature
 * boxed as Integer in the restore map is ignored.
 */
package cn.aldevia.smarthome_v2_android.ui.device.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;

import java.util.Map;

public class FloorHeat extends AbsDeviceModel {

    public static final String PROPERTY_TEMP = "temperature"; // 温度 信号量Byte值
    public static final String PROPERTY_POWER_SWITCH = "power_switch"; // 开关 信号量Boolean值

    private final String[] ALL_PROPERTIES = {PROPERTY_TEMP, PROPERTY_POWER_SWITCH};

    private byte temp;
    private boolean on;

    public FloorHeat(@NonNull SHBaseDevice baseDevice) {
        super(baseDevice);
    }

    @Override
    public void initPropertyState(@NonNull String productId, @NonNull XGDeviceProperty property) {
        switch (property.getName()) {
            case PROPERTY_TEMP:
                // Expects the value boxed as Byte; an Integer here throws ClassCastException even
                // for a small number such as 26.
                setTemp((Byte) property.getValue());
                break;
            case PROPERTY_POWER_SWITCH:
                setOn((Boolean) property.getValue());
                break;
            default:
                break;
        }
    }

    @Override
    public void setDevicePropertiesWithValue(@NonNull SHBaseDevice device, @NonNull Map<String, Object> propertyPairs, @Nullable String[] properties) {
        // A null array means both properties; names not in the switch below are skipped.
        if (properties == null) {
            properties = ALL_PROPERTIES;
        }
        for (final String property : properties) {
            switch (property) {
                case PROPERTY_TEMP:
                    // getTemp() autoboxes to Byte, the same type
                    // resetPropertiesAfterEndTransaction later accepts back.
                    propertyPairs.put(PROPERTY_TEMP, getTemp());
                    break;
                case PROPERTY_POWER_SWITCH:
                    propertyPairs.put(PROPERTY_POWER_SWITCH, isOn());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void resetPropertiesAfterEndTransaction(@NonNull Map<String, Object> originalData) {
        Object tempObject = originalData.get(PROPERTY_TEMP);
        Object switchValue = originalData.get(PROPERTY_POWER_SWITCH);
        // Only a Byte restores the temperature; a missing entry or another numeric type leaves the
        // field as it was.
        if (tempObject instanceof Byte) {
            setTemp((Byte) tempObject);
        }
        if (switchValue instanceof Boolean) {
            setOn((Boolean) switchValue);
        }
    }

    public byte getTemp() {
        return temp;
    }

    public void setTemp(byte temp) {
        this.temp = temp;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }
}
