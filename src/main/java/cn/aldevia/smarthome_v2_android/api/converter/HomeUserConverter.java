/*
 * Builds a HomeUser from an API HomeMember by copying profile fields, turning the numeric user id
 * into a string and keeping role and house role as raw integers.
 */
package cn.aldevia.smarthome_v2_android.api.converter;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.model.homeapi.HomeMember;
import cn.aldevia.smarthome_v2_android.entity.family.HomeUser;

public class HomeUserConverter extends EntityConverter<HomeMember, HomeUser> {

    @NonNull
    @Override
    public HomeUser convert(@NonNull HomeMember homeMember) {
        HomeUser homeUser = new HomeUser();
        homeUser.setAvatar(homeMember.avatar);
        homeUser.setEmail(homeMember.email);
        homeUser.setExpireTime(homeMember.expireTime);
        // Roles stay numeric here; CurrentUserInfoConverter turns them into enum constants when it
        // converts.
        homeUser.setHouseRole(homeMember.houseRole);
        homeUser.setPhone(homeMember.phone);
        homeUser.setNickname(homeMember.nickName);
        homeUser.setRemark(homeMember.remark);
        homeUser.setUserId(String.valueOf(homeMember.userId));
        homeUser.setRole(homeMember.role);
        return homeUser;
    }

    @NonNull
    @Override
    public HomeMember reconvert(@NonNull HomeUser homeUser) {
        return null;
    }
}
