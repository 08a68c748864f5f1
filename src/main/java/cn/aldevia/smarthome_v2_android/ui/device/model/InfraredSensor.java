/*
 * Tracks one boolean motion-alarm state for an infrared sensor. The state is set from the matching
 * device property, always written to the output map, and restored from a map of earlier values
 * after a transaction ends.
 */
package cn.aldevia.smarthome_v2_android.ui.device.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;

import java.util.Map;

public class InfraredSensor extends AbsDeviceModel{

    public static final String INFRARED_SENSOR_STATUS = "MotionAlarmState"; //信号量Boolean值

    private boolean status;

    public InfraredSensor(@NonNull SHBaseDevice baseDevice) {
        super(baseDevice);
    }

    @Override
    public void initPropertyState(@NonNull String productId, @NonNull XGDeviceProperty property) {
        switch (property.getName()) {
            case INFRARED_SENSOR_STATUS:
                // Other property names are ignored; a non-Boolean value under this name throws
                // ClassCastException.
                setStatus((Boolean) property.getValue());
                break;
            default:
                break;
        }
    }

    @Override
    public void setDevicePropertiesWithValue(@NonNull SHBaseDevice device, @NonNull Map<String, Object> propertyPairs, @Nullable String[] properties) {
        // The properties array is not consulted, so the state is put even when null or an empty
        // array is passed.
        propertyPairs.put(INFRARED_SENSOR_STATUS, getStatus());
    }

    @Override
    public void resetPropertiesAfterEndTransaction(@NonNull Map<String, Object> originalData) {
        Object switchValue = originalData.get(INFRARED_SENSOR_STATUS);
        // Absent or non-Boolean entries leave status as it was.
        if (switchValue instanceof Boolean) {
            setStatus((Boolean) switchValue);
        }
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
