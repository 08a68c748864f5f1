/*
 * Turns an app-side SHDeviceAuthority into the API DeviceAuthority model by parsing the string id
 * and copying authority and sub-role.
 */
package cn.aldevia.smarthome_v2_android.api.converter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.model.deviceapi.DeviceAuthority;
import cn.aldevia.smarthome_v2_android.ui.member.model.SHDeviceAuthority;

public class DeviceAuthorityConverter extends EntityConverter<SHDeviceAuthority, DeviceAuthority> {

    @NonNull
    @Override
    public DeviceAuthority convert(@NonNull SHDeviceAuthority shDeviceAuthority) {
        DeviceAuthority deviceAuthority = new DeviceAuthority();
        // The id must be decimal text, because Integer.parseInt throws NumberFormatException on
        // null, empty or non-numeric input; for example "12" becomes 12.
        deviceAuthority.id = Integer.parseInt(shDeviceAuthority.getId());
        deviceAuthority.authority = shDeviceAuthority.getAuthority();
        deviceAuthority.subRole = shDeviceAuthority.getSubRole();
        return deviceAuthority;
    }

    @Nullable
    @Override
    public SHDeviceAuthority reconvert(@NonNull DeviceAuthority deviceAuthority) {
        return null;
    }
}
