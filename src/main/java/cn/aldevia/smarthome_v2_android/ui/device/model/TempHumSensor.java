/*
 * Holds the current temperature and humidity readings of a sensor and copies them to and from
 * property maps. initPropertyState loads one reading from an incoming property,
 * setDevicePropertiesWithValue writes the requested readings into a map, and
 * resetPropertiesAfterEndTransaction restores them from a cached map.
 */
package cn.aldevia.smarthome_v2_android.ui.device.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;

import java.util.Map;

public class TempHumSensor extends AbsDeviceModel {

    // 温湿度属性
    public static final String CURRENT_TEM = "CurrentTemperature";
    public static final String CURRENT_HUM = "CurrentHumidity";

    /**
     * Default list used when the caller passes no property names.
     */
    private static final String[] ALL_PROPERTIES = new String[] {CURRENT_TEM, CURRENT_HUM};

    private float currentTemp;
    private float currentHum;

    public TempHumSensor(@NonNull SHBaseDevice device) {
        super(device);
    }

    @Override
    public void initPropertyState(@NonNull String productType, @NonNull XGDeviceProperty property) {
        // The value is cast to Float and unboxed, so a reading stored as another number type, such
        // as Double, throws ClassCastException; other property names are ignored.
        switch (property.getName()) {
            case CURRENT_TEM :
                setCurrentTemp((float) property.getValue());
                break;
            case CURRENT_HUM :
                setCurrentHum((float) property.getValue());
                break;
        }
    }

    @Override
    public void setDevicePropertiesWithValue(@NonNull SHBaseDevice device, @NonNull Map<String, Object> devicePropertyMap, @Nullable String[] properties) {

        if (properties == null) {
            properties = ALL_PROPERTIES;
        }

        for (String property : properties) {
            // Unknown names in the requested list are skipped.
            switch (property) {
                case CURRENT_TEM:
                    devicePropertyMap.put(CURRENT_TEM, getCurrentTemp());
                    break;
                case CURRENT_HUM:
                    devicePropertyMap.put(CURRENT_HUM, getCurrentHum());
                    break;
            }
        }
    }

    @Override
    public void resetPropertiesAfterEndTransaction(@NonNull Map<String, Object> originalCache) {
        Object tempParam = originalCache.get(CURRENT_TEM);
        Object humParam = originalCache.get(CURRENT_HUM);

        // Each reading is restored on its own, and only when its cached value is a Float; a Double
        // or a missing entry keeps the current reading.
        if (tempParam instanceof Float) {
            setCurrentTemp((float) tempParam);
        }
        if (humParam instanceof Float) {
            setCurrentHum((float) humParam);
        }
    }

    public float getCurrentTemp() {
        return currentTemp;
    }

    public void setCurrentTemp(float currentTemp) {
        this.currentTemp = currentTemp;
    }

    public float getCurrentHum() {
        return currentHum;
    }

    public void setCurrentHum(float currentHum) {
        this.currentHum = currentHum;
    }
}
