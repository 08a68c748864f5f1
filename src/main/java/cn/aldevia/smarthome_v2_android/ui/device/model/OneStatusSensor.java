/*
 * Represents a sensor with one integer status. The status's property name is picked from the
 * category string at construction and then used as the single key for reading, writing and
 * restoring it.
 */
package cn.aldevia.smarthome_v2_android.ui.device.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;

import java.util.Map;

public class OneStatusSensor extends AbsDeviceModel  {

    private String mPropertyName;
    private int status;

    public OneStatusSensor(@NonNull SHBaseDevice baseDevice, String category) {
        super(baseDevice);

        // category.equals throws NullPointerException for a null category; a category outside
        // these four leaves mPropertyName unset.
        if (category.equals("smoke_sensor")) {
            mPropertyName = "SmokeSensorState"; // 信号量int值
        } else if (category.equals("gas_sensor")) {
            mPropertyName = "GasSensorState"; //信号量Int值
        } else if (category.equals("water_sensor")) {
            mPropertyName = "WaterSensorState";
        } else if (category.equals("emergency_button")) {
            mPropertyName = "zsta";
        }
    }

    @Override
    public void initPropertyState(@NonNull String productId, @NonNull XGDeviceProperty property) {
        // TextUtils.equals compares without throwing on null names; only the name picked in the
        // constructor updates the status.
        if (TextUtils.equals(property.getName(), mPropertyName)) {
            setStatus((Integer) property.getValue());
        }
    }

    @Override
    public void setDevicePropertiesWithValue(@NonNull SHBaseDevice device, @NonNull Map<String, Object> propertyPairs, @Nullable String[] properties) {
        // Ignores the requested properties and always puts the status under mPropertyName.
        propertyPairs.put(mPropertyName, getStatus());
    }

    @Override
    public void resetPropertiesAfterEndTransaction(@NonNull Map<String, Object> originalData) {
        Object switchValue = originalData.get(mPropertyName);
        // A missing or non-Integer entry leaves status unchanged.
        if (switchValue instanceof Integer) {
            setStatus((Integer) switchValue);
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
