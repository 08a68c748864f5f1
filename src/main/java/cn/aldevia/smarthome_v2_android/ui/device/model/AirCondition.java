/*
 * Mirrors an air conditioner's power, temperature, fan speed and mode as primitive fields. Values
 * arrive one property at a time by name from the cache. They are written back under the same keys
 * as Byte and Boolean boxes, and restored from such a map after a transaction. The two icon
 * methods map the stored fan speed and mode numbers to drawable ids.
 */
package cn.aldevia.smarthome_v2_android.ui.device.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.smarthome_v2_android.R;

import java.util.Map;

public class AirCondition extends AbsDeviceModel {

    public static final String PROPERTY_POWER_SWITCH = "power_switch";
    public static final String PROPERTY_WORK_MODE = "mode";
    public static final String PROPERTY_WIND_SPEED = "wind_speed";
    public static final String PROPERTY_TEMP = "temperature";

    public static int WIND_SPEED_LOW = 1;
    public static int WIND_SPEED_MIDDLE = 2;
    public static int WIND_SPEED_HIGH = 3;
    private boolean on;
    private byte windSpeed;
    private byte temp;
    private byte mode;
    /**
     * Used as the name order when no names are given. It is read only after construction, because
     * it is still null while the super constructor runs.
     */
    @NonNull
    private final String[] ALL_PROPERTIES = {
            PROPERTY_TEMP,
            PROPERTY_POWER_SWITCH,
            PROPERTY_WIND_SPEED,
            PROPERTY_WORK_MODE
    };


    public AirCondition(SHBaseDevice device) {
        super(device);
    }

    @Override
    public void initPropertyState(@NonNull String productType, @NonNull XGDeviceProperty fromProperty) {
        // Each cast expects the exact boxed type. A value that is not a Byte (or a Boolean for the
        // switch) throws ClassCastException, and a null value throws NullPointerException on
        // unboxing. Unknown names are ignored.
        switch (fromProperty.getName()) {
            case PROPERTY_TEMP:
                setTemp((Byte) fromProperty.getValue());
                break;
            case PROPERTY_POWER_SWITCH:
                setOn((Boolean) fromProperty.getValue());
                break;
            case PROPERTY_WIND_SPEED:
                setWindSpeed((Byte) fromProperty.getValue());
                break;
            case PROPERTY_WORK_MODE:
                setMode((Byte) fromProperty.getValue());
                break;
            default: break;
        }

        // These public statics are reset on every property handled, so any change made to them
        // elsewhere is undone whenever an instance is built.
        WIND_SPEED_LOW = 1;
        WIND_SPEED_MIDDLE = 2;
        WIND_SPEED_HIGH = 3;
    }

    @Override
    public void setDevicePropertiesWithValue(@NonNull SHBaseDevice device, @NonNull Map<String, Object> pairs, @Nullable String[] propertyNames) {
        // Null means all four properties. Names outside the four are skipped, and a repeated name
        // just writes the same key again.
        if (propertyNames == null) {
            propertyNames = ALL_PROPERTIES;
        }
        for (String propertyName : propertyNames) {
            switch (propertyName) {
                case PROPERTY_TEMP:
                    pairs.put(PROPERTY_TEMP, getTemp());
                    break;
                case PROPERTY_POWER_SWITCH:
                    pairs.put(PROPERTY_POWER_SWITCH, isOn());
                    break;
                case PROPERTY_WIND_SPEED:
                    pairs.put(PROPERTY_WIND_SPEED, getWindSpeed());
                    break;
                case PROPERTY_WORK_MODE:
                    pairs.put(PROPERTY_WORK_MODE, getMode());
                    break;
                default: break;
            }
        }
    }

    @Override
    public void resetPropertiesAfterEndTransaction(@NonNull Map<String, Object> originalCache) {
        // An absent key gives null, which fails the instanceof checks below. Only properties
        // present with the boxed types written by setDevicePropertiesWithValue are restored; an
        // Integer 2 under wind_speed, for example, is ignored.
        Object temp = originalCache.get(PROPERTY_TEMP);
        Object switcher = originalCache.get(PROPERTY_POWER_SWITCH);
        Object speed = originalCache.get(PROPERTY_WIND_SPEED);
        Object mode = originalCache.get(PROPERTY_WORK_MODE);

        if (temp instanceof Byte) {
            setTemp((Byte) temp);
        }
        if (switcher instanceof Boolean) {
            setOn((Boolean) switcher);
        }
        if (speed instanceof Byte) {
            setWindSpeed((Byte) speed);
        }
        if (mode instanceof Byte) {
            setMode((Byte) mode);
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

    public byte getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(byte windSpeed) {
        this.windSpeed = windSpeed;
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }
    
    @DrawableRes 
    public int getWindResIcon() {
        // The byte is widened to int for the comparisons. Speed 2 gives ic_speed_middle, 3 gives
        // ic_speed_high, and 1 or any other value keeps the plain wind icon.
        int windResIcon = R.drawable.ic_air_condition_wind;
        if (getWindSpeed() == AirCondition.WIND_SPEED_LOW) {
            windResIcon = R.drawable.ic_air_condition_wind;
        } else if (getWindSpeed() == AirCondition.WIND_SPEED_MIDDLE) {
            windResIcon = R.drawable.ic_speed_middle;
        } else if (getWindSpeed() == AirCondition.WIND_SPEED_HIGH) {
            windResIcon = R.drawable.ic_speed_high;
        }
        return windResIcon;

    }

    @DrawableRes 
    public int getModeResIcon() {
        // Modes 1 to 4 select the cool, warm, wind and dehumidification icons; 0 or anything above
        // 4 keeps the generic mode icon.
        int modeResIcon = R.drawable.ic_air_condition_mode;

        switch (getMode()) {
            case 1:
                modeResIcon = R.drawable.ic_func_cool;
                break;
            case 2:
                modeResIcon = R.drawable.ic_func_warm;
                break;
            case 3:
                modeResIcon = R.drawable.ic_func_wind;
                break;
            case 4:
                modeResIcon = R.drawable.ic_func_dehumidification;
                break;
            default:
                break;
        }

        return modeResIcon;
    }
}
