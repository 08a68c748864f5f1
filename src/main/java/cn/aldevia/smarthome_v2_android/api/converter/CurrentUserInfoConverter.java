/*
 * Maps between the family-level HomeUser and the CurrentUserInfo of the signed-in user, copying
 * profile fields one to one. Role and house role are integers on HomeUser but enum constants on
 * CurrentUserInfo. convert therefore searches the enum values for each number, and reconvert takes
 * each enum's value back out.
 */
package cn.aldevia.smarthome_v2_android.api.converter;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.home.sdk.restful.XGRestfulEnum;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.smarthome_v2_android.entity.family.HomeUser;
import cn.aldevia.smarthome_v2_android.entity.member.CurrentUserInfo;

public class CurrentUserInfoConverter extends EntityConverter<HomeUser, CurrentUserInfo> {

    @NonNull
    @Override
    public CurrentUserInfo convert(@NonNull HomeUser homeUser) {
        CurrentUserInfo currentUserInfo = new CurrentUserInfo();
        currentUserInfo.setUserId(homeUser.getUserId());
        currentUserInfo.setPhone(homeUser.getPhone());
        currentUserInfo.setEmail(homeUser.getEmail());
        currentUserInfo.setNickname(homeUser.getNickname());
        currentUserInfo.setAvatar(homeUser.getAvatar());
        currentUserInfo.setRemark(homeUser.getRemark());
        currentUserInfo.setExpireTime(homeUser.getExpireTime());
        currentUserInfo.setAliOpenId(homeUser.getAliOpenId());
        // The search does not break early: if no constant has the role's value, setRole is never
        // called, and if several share it, the last one wins. Example: role 1 sets the constant
        // whose getValue() is 1.
        XLinkRestfulEnum.HomeUserType[] homeUserTypes = XLinkRestfulEnum.HomeUserType.values();
        for (int i = 0; i < homeUserTypes.length; i++) {
            if (homeUserTypes[i].getValue() == homeUser.getRole()) {
                currentUserInfo.setRole(homeUserTypes[i]);
            }
        }
        // House role uses a different enum from role, XGRestfulEnum.HouseUserType, and it is
        // matched the same way.
        XGRestfulEnum.HouseUserType[] houseUserTypes = XGRestfulEnum.HouseUserType.values();
        for (int i = 0; i < houseUserTypes.length; i++) {
            if (houseUserTypes[i].getValue() == homeUser.getHouseRole()) {
                currentUserInfo.setHouseRole(houseUserTypes[i]);
            }
        }
        return currentUserInfo;
    }

    @NonNull
    @Override
    public HomeUser reconvert(@NonNull CurrentUserInfo homeUser) {
        HomeUser currentUserInfo = new HomeUser();
        currentUserInfo.setUserId(homeUser.getUserId());
        currentUserInfo.setPhone(homeUser.getPhone());
        currentUserInfo.setEmail(homeUser.getEmail());
        currentUserInfo.setNickname(homeUser.getNickname());
        currentUserInfo.setAvatar(homeUser.getAvatar());
        currentUserInfo.setRemark(homeUser.getRemark());
        currentUserInfo.setExpireTime(homeUser.getExpireTime());
        currentUserInfo.setAliOpenId(homeUser.getAliOpenId());
        // Both enums must be set, because a null here throws NullPointerException; that is the
        // case when convert found no matching constant for the value.
        currentUserInfo.setRole(homeUser.getRole().getValue());
        currentUserInfo.setHouseRole(homeUser.getHouseRole().getValue());
        return currentUserInfo;
    }
}
