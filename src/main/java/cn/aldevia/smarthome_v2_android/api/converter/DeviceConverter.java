/*
 * Copies an API Device into the app's SHBaseDevice model field by field and turns the numeric ids
 * into strings.
 */
package cn.aldevia.smarthome_v2_android.api.converter;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.model.deviceapi.Device;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;

public class DeviceConverter extends EntityConverter<Device, SHBaseDevice> {

    @NonNull
    @Override
    public SHBaseDevice convert(@NonNull Device device) {
        SHBaseDevice shBaseDevice = new SHBaseDevice();
        // Ids are stored as text, so for example id 1024 becomes "1024".
        shBaseDevice.setDeviceId(String.valueOf(device.id));
        shBaseDevice.setDeviceName(device.name);
        shBaseDevice.setProductId(device.productId);
        shBaseDevice.setAuthority(device.authority);
        shBaseDevice.setMac(device.mac);
        shBaseDevice.setSn(device.sn);
        shBaseDevice.setOnline(device.isOnline);
        shBaseDevice.setGatewayDevice(device.isGatewayDevice);
        // If gatewayId is a boxed null, String.valueOf gives the text "null" rather than a null
        // reference, so an empty check on the result will not catch it.
        shBaseDevice.setGatewayId(String.valueOf(device.gatewayId));
        return shBaseDevice;
    }

    @NonNull
    @Override
    public Device reconvert(@NonNull SHBaseDevice device) {
        return null;
    }
}
