/*
 * Mirrors an air conditioner that reports power, target and current temperature, fan speed and
 * work mode under capitalised property names. The constructor feeds each cached property through
 * initPropertyState. setDevicePropertiesWithValue writes the fields back as Float, Integer and
 * Boolean boxes, and resetPropertiesAfterEndTransaction accepts only those same types.
 * Temperatures are floats and speed and mode are ints, unlike the byte fields of AirCondition.
 */
package cn.aldevia.smarthome_v2_android.ui.device.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.smarthome_v2_android.R;

import java.util.Map;

public class AliAirCondition extends AbsDeviceModel {

    public static final String PROPERTY_WORK_MODE = "WorkMode";
    public static final String PROPERTY_POWER_SWITCH = "PowerSwitch";
    public static final String PROPERTY_TARGET_TEMP = "TargetTemperature";
    public static final String PROPERTY_CURRENT_TEMP = "CurrentTemperature";
    public static final String PROPERTY_WIND_SPEED = "WindSpeed";

    private boolean on;
    private float targetTemp;
    private float currentTemp;
    private int windSpeed;
    private int mode;

    /**
     * Read only when no names are passed, which does not happen during construction, while this
     * field is still null.
     */
    @NonNull
    private final String[] ALL_PROPERTIES = {
            PROPERTY_CURRENT_TEMP,
            PROPERTY_TARGET_TEMP,
            PROPERTY_POWER_SWITCH,
            PROPERTY_WIND_SPEED,
            PROPERTY_WORK_MODE
    };

    public AliAirCondition(SHBaseDevice device) {
        super(device);
    }

    @Override
    public void initPropertyState(@NonNull String productType, @NonNull XGDeviceProperty fromProperty) {
        // A temperature must arrive as a Float, and speed or mode as an Integer. A Double or Long
        // value throws ClassCastException, and a null one throws NullPointerException on unboxing.
        switch (fromProperty.getName()) {
            case PROPERTY_CURRENT_TEMP:
                setCurrentTemp((Float) fromProperty.getValue());
                break;
            case PROPERTY_TARGET_TEMP:
                setTargetTemp((Float) fromProperty.getValue());
                break;
            case PROPERTY_POWER_SWITCH:
                setOn((Boolean) fromProperty.getValue());
                break;
            case PROPERTY_WIND_SPEED:
                setWindSpeed((Integer) fromProperty.getValue());
                break;
            case PROPERTY_WORK_MODE:
                setMode((Integer) fromProperty.getValue());
                break;
            default: break;
        }

    }

    @Override
    public void setDevicePropertiesWithValue(@NonNull SHBaseDevice device, @NonNull Map<String, Object> pairs, @Nullable String[] propertyNames) {
        // Both temperatures are written, so a snapshot or update built from all properties also
        // carries the current temperature. Passing names such as PROPERTY_TARGET_TEMP limits the
        // map to those keys.
        if (propertyNames == null) {
            propertyNames = ALL_PROPERTIES;
        }
        for (String propertyName : propertyNames) {
            switch (propertyName) {
                case PROPERTY_CURRENT_TEMP:
                    pairs.put(PROPERTY_CURRENT_TEMP, getCurrentTemp());
                    break;
                case PROPERTY_TARGET_TEMP:
                    pairs.put(PROPERTY_TARGET_TEMP, getTargetTemp());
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
        // A map filled by setDevicePropertiesWithValue holds exactly the box types checked below.
        // A missing key or another type leaves that field unchanged; for example, a target
        // temperature of 26 stored as an Integer is skipped.
        Object temp = originalCache.get(PROPERTY_CURRENT_TEMP);
        Object targetTemp = originalCache.get(PROPERTY_TARGET_TEMP);
        Object switcher = originalCache.get(PROPERTY_POWER_SWITCH);
        Object speed = originalCache.get(PROPERTY_WIND_SPEED);
        Object mode = originalCache.get(PROPERTY_WORK_MODE);

        // Each field is restored on its own, so a partial map restores only the keys it holds.
        if (temp instanceof Float) {
            setCurrentTemp((Float) temp);
        }
        if (targetTemp instanceof Float) {
            setTargetTemp((Float) targetTemp);
        }
        
        if (switcher instanceof Boolean) {
            setOn((Boolean) switcher);
        }
        if (speed instanceof Integer) {
            setWindSpeed((Integer) speed);
        }
        if (mode instanceof Integer) {
            setMode((Integer) mode);
        }
    }

    public float getCurrentTemp() {
        return currentTemp;
    }

    public void setCurrentTemp(float currentTemp) {
        this.currentTemp = currentTemp;
    }

    public float getTargetTemp() {
        return targetTemp;
    }

    public void setTargetTemp(float targetTemp) {
        this.targetTemp = targetTemp;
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

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
    
    @DrawableRes 
    public int getWindResIcon() {
        // Any speed other than 2 or 3, including 0 and the low speed 1, gives the plain wind icon.
        int windResIcon = R.drawable.ic_air_condition_wind;

        switch (getWindSpeed()) {
            // 低风
            case 1:
                windResIcon = R.drawable.ic_air_condition_wind;
                break;
            // 中风
            case 2:
                windResIcon = R.drawable.ic_speed_middle;
                break;
            // 高风
            case 3:
                windResIcon = R.drawable.ic_speed_high;
                break;
            default:
                break;
        }

        return windResIcon;
    }

    @DrawableRes 
    public int getModeResIcon() {
        // Mode 5 or a negative mode falls through to the default and keeps the generic mode icon.
        int modeResIcon = R.drawable.ic_air_condition_mode;
        switch (getMode()) {
            // 制冷
            case 1:
                modeResIcon = R.drawable.ic_func_cool;
                break;
            // 制热
            case 2:
                modeResIcon = R.drawable.ic_func_warm;
                break;
            // 送风
            case 3:
                modeResIcon = R.drawable.ic_func_wind;
                break;
            // 除湿
            case 4:
                modeResIcon = R.drawable.ic_func_dehumidification;
                break;
            default:
                break;
        }

        return modeResIcon;
    }
}
