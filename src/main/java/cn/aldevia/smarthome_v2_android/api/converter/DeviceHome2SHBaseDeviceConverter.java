/*
 * Does the same field-by-field mapping as the plain Device conversion, but for the DeviceHome
 * variant of the API model. It also keeps the device's home id in the SHBaseDevice extra slot.
 */
package cn.aldevia.smarthome_v2_android.api.converter;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.model.deviceapi.DeviceHome;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;

public class DeviceHome2SHBaseDeviceConverter extends EntityConverter<DeviceHome, SHBaseDevice> {

    @NonNull
    @Override
    public SHBaseDevice convert(@NonNull DeviceHome device) {
        SHBaseDevice shBaseDevice = new SHBaseDevice();
        // Ids become strings through String.valueOf, so for example id 1024 is stored as "1024".
        shBaseDevice.setDeviceId(String.valueOf(device.id));
        shBaseDevice.setDeviceName(device.name);
        shBaseDevice.setProductId(device.productId);
        shBaseDevice.setAuthority(device.authority);
        shBaseDevice.setMac(device.mac);
        shBaseDevice.setSn(device.sn);
        shBaseDevice.setOnline(device.isOnline);
        shBaseDevice.setGatewayDevice(device.isGatewayDevice);
        shBaseDevice.setGatewayId(String.valueOf(device.gatewayId));
        // The extra slot carries the home id, so code that reads the SHBaseDevice can tell which
        // home a device listed this way belongs to.
        shBaseDevice.setExtra(device.homeId);
        return shBaseDevice;
    }

    @NonNull
    @Override
    public DeviceHome reconvert(@NonNull SHBaseDevice device) {
        return null;
    }
}
