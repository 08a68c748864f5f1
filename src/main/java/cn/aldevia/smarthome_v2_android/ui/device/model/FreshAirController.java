/*
 * Models a fresh-air unit's power switch and fan speed, reading each from a single device
 * property. It writes the selected ones into a name-to-value map and restores them from a map of
 * previous values after a transaction ends. Fan speed is stored as a byte, while the level
 * constants are ints, so comparing the two widens the byte.
 */
package cn.aldevia.smarthome_v2_android.ui.device.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;

import java.util.Map;

public class FreshAirController extends AbsDeviceModel {

    public static final String PROPERTY_POWER_SWITCH = "power_switch"; // 开关 信号量Boolean值
    public static final String PROPERTY_WIND_SPEED = "wind_speed"; // 风速 信号量Byte值

    /**
     * Speed levels 1 to 3; setWindSpeed does not check the range, so any byte, including 0 or a
     * negative value, is stored as given.
     */
    public static final int WIND_SPEED_LOW = 1;
    public static final int WIND_SPEED_MID = 2;
    public static final int WIND_SPEED_HIGH = 3;

    /**
     * Used when properties is null; the power switch is put before the wind speed.
     */
    private final String[] ALL_PROPERTIES = {PROPERTY_POWER_SWITCH, PROPERTY_WIND_SPEED};

    private boolean on;
    private byte windSpeed;

    public FreshAirController(@NonNull SHBaseDevice baseDevice) {
        super(baseDevice);
    }

    @Override
    public void initPropertyState(@NonNull String productId, @NonNull XGDeviceProperty property) {
        switch (property.getName()) {
            case PROPERTY_POWER_SWITCH:
                setOn((Boolean) property.getValue());
                break;
            case PROPERTY_WIND_SPEED:
                // A Byte is required; an Integer such as 2 throws ClassCastException instead of
                // being narrowed.
                setWindSpeed((Byte) property.getValue());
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
        // Each listed name puts the current field value; names outside the two keys are ignored.
        for (final String property : properties) {
            switch (property) {
                case PROPERTY_POWER_SWITCH:
                    propertyPairs.put(PROPERTY_POWER_SWITCH, isOn());
                    break;
                case PROPERTY_WIND_SPEED:
                    propertyPairs.put(PROPERTY_WIND_SPEED, getWindSpeed());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void resetPropertiesAfterEndTransaction(@NonNull Map<String, Object> originalData) {
        Object switchValue = originalData.get(PROPERTY_POWER_SWITCH);
        Object windSpeedValue = originalData.get(PROPERTY_WIND_SPEED);
        if (switchValue instanceof Boolean) {
            setOn((Boolean) switchValue);
        }
        // A speed stored as Integer in originalData fails this check and leaves the current speed
        // unchanged.
        if (windSpeedValue instanceof Byte) {
            setWindSpeed((Byte) windSpeedValue);
        }
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public byte getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(byte windSpeed) {
        this.windSpeed = windSpeed;
    }
}
