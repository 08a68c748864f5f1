/*
 * Turns a detail-info response into a UserInfo for getUserInfo, copying the profile fields, the
 * user id and the third-party open ids field by field. The phone field becomes the mobile value
 * that getUserInfo uses to build a missing nickname.
 */
package cn.aldevia.user.converter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.model.userapi.user.response.ResponseUserGetUserDetailInfo;
import cn.aldevia.base.utils.DateUtil;
import cn.aldevia.user.UserInfo;

import java.util.Date;

/**
 * User convert
 */
public class UserInfoConverter extends EntityConverter<ResponseUserGetUserDetailInfo, UserInfo> {

    @Nullable
    @Override
    public UserInfo convert(@NonNull ResponseUserGetUserDetailInfo response) {
        UserInfo info = new UserInfo();
        // The server birthDate is parsed with the timestamp format and stored as a year-month-day
        // string; when parsing yields null, the birthday stays unset.
        Date birthDate = DateUtil.getDateByFormat(response.birthDate, DateUtil.FORMAT_yyyy_MM_dd_T_HH_mm_ss_SS_Z);
        if (birthDate != null) {
            info.setBirthday(DateUtil.formatData(DateUtil.dateFormatYMD, birthDate.getTime()));
        }
        info.setGender(response.gender);
        info.setNickName(response.nickname);
        info.setAvatarUrl(response.avatar);
        info.setAuthorizeCode(response.authorizeCode);
        info.setMobile(response.phone);
        info.setWxOpenId(response.wxOpenId);
        info.setWbOpenId(response.wbOpenId);
        info.setUserId(response.id);
        info.setQqOpenId(response.qqOpenId);
        info.setPwdInitialized(response.pwdInitialized);
        info.setOtherOpenId(response.otherOpenId);
        return info;
    }
}
