/*
 * Pairs the API data point model DeviceDataPoint with the UI-side SHDeviceProperty under the
 * shared EntityConverter base, declaring both directions of the mapping for that type pair.
 */
package cn.aldevia.smarthome_v2_android.api.converter;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.model.deviceapi.DeviceDataPoint;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHDeviceProperty;

public class SHDevicePropertyConverter extends EntityConverter<DeviceDataPoint, SHDeviceProperty> {
    @NonNull
    @Override
    public SHDeviceProperty convert(@NonNull DeviceDataPoint devicePrintfInfoProperty) {
        return null;
    }

    @NonNull
    @Override
    public DeviceDataPoint reconvert(@NonNull SHDeviceProperty shDeviceProperty) {
        return null;
    }
}
