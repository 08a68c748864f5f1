/*
 * Builds a fresh SHExtDevice from a HomeLinkDevice by copying its device and product identifiers,
 * its external identifiers and its device name.
 */
package cn.aldevia.smarthome_v2_android.api.converter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.estate.api.models.homelinkapi.HomeLinkDevice;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHExtDevice;

public class SHExtDeviceConverter extends EntityConverter<HomeLinkDevice, SHExtDevice> {
    @NonNull
    @Override
    public SHExtDevice convert(@NonNull HomeLinkDevice homeLinkDevice) {
        SHExtDevice device = new SHExtDevice();
        device.setDeviceId(homeLinkDevice.deviceId);
        device.setProductId(homeLinkDevice.productId);
        device.setExtDeviceId(homeLinkDevice.extDeviceId);
        // The external product id falls back to productKey only when extProductId is null; an
        // empty string is kept as is, so an extProductId of "" stays "" rather than taking
        // productKey.
        device.setExtProductId(homeLinkDevice.extProductId == null ? homeLinkDevice.productKey : homeLinkDevice.extProductId);
        // The source deviceName goes into the external-name field of the UI model.
        device.setExtDeviceName(homeLinkDevice.deviceName);
        return device;
    }

    @Nullable
    @Override
    public HomeLinkDevice reconvert(@NonNull SHExtDevice shExtDevice) {
        return null;
    }
}
