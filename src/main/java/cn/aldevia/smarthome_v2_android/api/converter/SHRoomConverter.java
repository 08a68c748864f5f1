/*
 * Copies a HomeRoom's id, name, background URL and name, default flag, and its device and zone id
 * lists into a new SHRoom for the UI layer.
 */
package cn.aldevia.smarthome_v2_android.api.converter;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.model.homeapi.HomeRoom;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;

public class SHRoomConverter extends EntityConverter<HomeRoom, SHRoom> {
    @NonNull
    @Override
    public SHRoom convert(@NonNull HomeRoom homeRoom) {
        SHRoom shRoom = new SHRoom();

        shRoom.setId(homeRoom.id);
        shRoom.setName(homeRoom.name);
        shRoom.setBackgroundUrl(homeRoom.backgroundUrl);
        shRoom.setBackgroundName(homeRoom.backgroundName);
        // The API flag isDefault feeds setDefault, and the two id lists are handed to the setters
        // without conversion.
        shRoom.setDefault(homeRoom.isDefault);
        shRoom.setDeviceIds(homeRoom.deviceIds);
        shRoom.setZoneIds(homeRoom.zoneIds);

        return shRoom;
    }

    @NonNull
    @Override
    public HomeRoom reconvert(@NonNull SHRoom shRoom) {
        return null;
    }
}
