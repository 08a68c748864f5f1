/*
 * Request body that reuses UserBaseInfo's fields, so it serializes as the same flat object.
 */
package cn.aldevia.api.model.userapi.user.request;

import androidx.annotation.NonNull;

import cn.aldevia.api.model.userapi.UserBaseInfo;

/**
 * Sent as the flat fields of UserBaseInfo.
 */
public class RequestUserModifyUserBaseInfo extends UserBaseInfo {

    public RequestUserModifyUserBaseInfo() {
    }

    /**
     * Copies nickname, avatar, gender and birthDate from baseInfo; no other field is copied.
     */
    public RequestUserModifyUserBaseInfo(@NonNull UserBaseInfo baseInfo) {
        this.nickname = baseInfo.nickname;
        this.avatar = baseInfo.avatar;
        this.gender = baseInfo.gender;
        this.birthDate = baseInfo.birthDate;
    }
}
