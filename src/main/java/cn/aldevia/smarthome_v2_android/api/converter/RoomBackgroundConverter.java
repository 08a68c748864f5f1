/*
 * Maps an API HomeRoomBackground onto the app's RoomBackground, keeping id and name and moving
 * backgroundUrl into the url field.
 */
package cn.aldevia.smarthome_v2_android.api.converter;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.model.homeapi.HomeRoomBackground;
import cn.aldevia.smarthome_v2_android.entity.room.RoomBackground;

public class RoomBackgroundConverter extends EntityConverter<HomeRoomBackground, RoomBackground> {

    @NonNull
    @Override
    public RoomBackground convert(@NonNull HomeRoomBackground homeRoomBackground) {
        RoomBackground roomBackground = new RoomBackground();
        roomBackground.setId(homeRoomBackground.id);
        roomBackground.setUrl(homeRoomBackground.backgroundUrl);
        roomBackground.setName(homeRoomBackground.name);
        return roomBackground;
    }

    @NonNull
    @Override
    public HomeRoomBackground reconvert(@NonNull RoomBackground roomBackground) {
        return null;
    }
}
