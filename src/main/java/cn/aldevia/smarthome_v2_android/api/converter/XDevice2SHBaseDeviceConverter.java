/*
 * Converts SDK XDevice objects to SHBaseDevice and back. The forward direction copies ids, name,
 * authority, gateway flag and id, MAC and SN, turning the device and gateway ids into strings with
 * String.valueOf, and stores the source XDevice as extra. reconvert returns that stored object
 * when present and otherwise rebuilds an XDevice from the copied fields.
 */
package cn.aldevia.smarthome_v2_android.api.converter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;

public class XDevice2SHBaseDeviceConverter extends EntityConverter<XDevice,SHBaseDevice> {
    @Nullable
    @Override
    public SHBaseDevice convert(@NonNull XDevice xDevice) {
        SHBaseDevice newDev = new SHBaseDevice();
        newDev.setProductId(xDevice.getProductId());
        newDev.setDeviceId(String.valueOf(xDevice.getDeviceId()));
        newDev.setAuthority(xDevice.getAuthority());
        newDev.setDeviceName(xDevice.getDeviceName());
        newDev.setGatewayDevice(xDevice.isGatewayDevice());
        newDev.setGatewayId(String.valueOf(xDevice.getGatewayId()));
        newDev.setMac(xDevice.getMacAddress());
        newDev.setSn(xDevice.getSN());
        // Keeping the source device here lets reconvert hand back the same instance instead of
        // rebuilding one.
        newDev.setExtra(xDevice);
        return newDev;
    }

    @NonNull
    @Override
    public XDevice reconvert(@NonNull SHBaseDevice shBaseDevice) {
        // When extra holds an XDevice it is returned as is, so changes made to the SHBaseDevice's
        // own fields after conversion are not carried into the result.
        if(shBaseDevice.getExtra() instanceof XDevice){
            return (XDevice) shBaseDevice.getExtra();
        }
        XDevice device = new XDevice();
        device.setProductId(shBaseDevice.getProductId());
        // Ids are parsed back with Integer.valueOf, which throws NumberFormatException for a
        // non-numeric string such as "abc"; an id string made by convert from an integer, such as
        // "42", parses back to 42.
        device.setDeviceId(Integer.valueOf(shBaseDevice.getDeviceId()));
        device.setAuthority(shBaseDevice.getAuthority());
        device.setDeviceName(shBaseDevice.getDeviceName());
        device.setIsGatewayDevice(shBaseDevice.isGatewayDevice());
        device.setGatewayId(Integer.valueOf(shBaseDevice.getGatewayId()));
        device.setMacAddress(shBaseDevice.getMac());
        device.setSN(shBaseDevice.getSn());
        return device;
    }
}
