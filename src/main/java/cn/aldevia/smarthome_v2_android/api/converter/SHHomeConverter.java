/*
 * Maps a Home API record into an SHHome for the UI layer. Scalar fields are copied directly, while
 * the nested room and user lists are handed to SHRoomConverter and HomeUserConverter, which it
 * obtains through the base class's getConverter.
 */
package cn.aldevia.smarthome_v2_android.api.converter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.model.homeapi.Home;
import cn.aldevia.smarthome_v2_android.entity.home.SHHome;

import java.util.Collections;

public class SHHomeConverter extends EntityConverter<Home, SHHome> {

    @NonNull
    @Override
    public SHHome convert(@NonNull Home home) {
        SHHome shHome = new SHHome();
        shHome.setId(home.id);
        shHome.setName(home.name);
        shHome.setCreateTime(home.createTime);
        shHome.setUpdateTime(home.updateTime);
        shHome.setCreator(home.creator);
        shHome.setVersion(home.version);
        // Zones are passed through without any conversion.
        shHome.setZones(home.zones);

        // A null rooms or userList becomes an empty list, so SHHome never receives null for these
        // two; a present list is converted with convertList of the looked-up converter.
        shHome.setRooms(home.rooms == null ? Collections.emptyList() : getConverter(SHRoomConverter.class).convertList(home.rooms));
        shHome.setUserList(home.userList == null ? Collections.emptyList() : getConverter(HomeUserConverter.class).convertList(home.userList));

        return shHome;
    }

    @Nullable
    @Override
    public Home reconvert(@NonNull SHHome shHome) {
        return null;
    }
}
