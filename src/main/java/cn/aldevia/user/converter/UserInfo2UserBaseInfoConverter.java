/*
 * Maps a UserInfo to the UserBaseInfo body that updateUserInfo sends, copying the avatar, gender
 * and nickname as they are.
 */
package cn.aldevia.user.converter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.model.userapi.UserBaseInfo;
import cn.aldevia.base.utils.DateUtil;
import cn.aldevia.user.UserInfo;

public class UserInfo2UserBaseInfoConverter extends EntityConverter<UserInfo, UserBaseInfo> {
    @Nullable
    @Override
    public UserBaseInfo convert(@NonNull UserInfo userInfo) {
        UserBaseInfo baseInfo = new UserBaseInfo();
        baseInfo.avatar = userInfo.getAvatarUrl();
        baseInfo.gender = userInfo.getGender();
        baseInfo.nickname = userInfo.getNickName();
        // The birthday is reformatted from the local year-month-day format to the server's
        // timestamp format; an empty birthday leaves birthDate unset.
        if (!TextUtils.isEmpty(userInfo.getBirthday())) {
            baseInfo.birthDate = DateUtil.getStringByFormat(userInfo.getBirthday(), DateUtil.dateFormatYMD, DateUtil.FORMAT_yyyy_MM_dd_T_HH_mm_ss_SS_Z);
        }
        return baseInfo;
    }
}
