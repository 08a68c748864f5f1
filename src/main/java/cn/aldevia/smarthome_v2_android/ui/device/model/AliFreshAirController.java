/*
 * Holds the power switch and fan speed of a fresh-air controller in two fields. The constructor
 * fills them from cached properties by name. setDevicePropertiesWithValue copies them into a map
 * as Boolean and Integer, and resetPropertiesAfterEndTransaction copies them back when the map
 * holds those types.
 */
package cn.aldevia.smarthome_v2_android.ui.device.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;

import java.util.Map;

public class AliFreshAirController extends AbsDeviceModel {

    public static final String PROPERTY_POWER_SWITCH = "PowerSwitch";
    public static final String PROPERTY_WIND_SPEED = "WindSpeed";

    /**
     * The values are 4, 3 and 2 for high, mid and low; nothing here limits windSpeed to them.
     */
    public static final int WIND_SPEED_HIGH = 4;
    public static final int WIND_SPEED_MID = 3;
    public static final int WIND_SPEED_LOW = 2;

    private boolean on;
    private int windSpeed;
    @NonNull
    private final String[] ALL_PROPERTIES = {
            PROPERTY_POWER_SWITCH,
            PROPERTY_WIND_SPEED,
    };


    public AliFreshAirController(@NonNull SHBaseDevice device) {
        super(device);
    }

    @Override
    public void initPropertyState(@NonNull String productType, @NonNull XGDeviceProperty property) {
        // Names other than PowerSwitch and WindSpeed are ignored. A mistyped value throws
        // ClassCastException, and a null one throws NullPointerException on unboxing.
        switch (property.getName()) {
            case PROPERTY_POWER_SWITCH:
                setOn((Boolean) property.getValue());
                break;
            case PROPERTY_WIND_SPEED:
                setWindSpeed((Integer) property.getValue());
                break;
            default: break;
        }
    }

    @Override
    public void setDevicePropertiesWithValue(@NonNull SHBaseDevice device, @NonNull Map<String, Object> pairs, @Nullable String[] propertyNames) {
        // With null names both fields are written. With explicit names only the matching ones are,
        // so an empty array leaves the map empty.
        if (propertyNames == null) {
            propertyNames = ALL_PROPERTIES;
        }
        for (String propertyName : propertyNames) {
            switch (propertyName) {
                case PROPERTY_POWER_SWITCH:
                    pairs.put(PROPERTY_POWER_SWITCH, isOn());
                    break;
                case PROPERTY_WIND_SPEED:
                    pairs.put(PROPERTY_WIND_SPEED, getWindSpeed());
                    break;
                default: break;
            }
        }
    }

    @Override
    public void resetPropertiesAfterEndTransaction(@NonNull Map<String, Object> originalCache) {
        Object switcher = originalCache.get(PROPERTY_POWER_SWITCH);
        Object speed = originalCache.get(PROPERTY_WIND_SPEED);

        // Only keys present with the exact boxed type are restored. A map from a fresh
        // beginTransaction, for example, restores both fields.
        if (switcher instanceof Boolean) {
            setOn((Boolean) switcher);
        }
        if (speed instanceof Integer) {
            setWindSpeed((Integer) speed);
        }
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public int getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(int windSpeed) {
        this.windSpeed = windSpeed;
    }
}
