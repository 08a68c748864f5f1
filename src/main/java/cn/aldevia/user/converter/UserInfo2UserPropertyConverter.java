/*
 * Builds the property map that updateUserInfo sends: it starts from the user's stored properties,
 * or from a new HashMap when there are none, and adds cloud_intercom_state taken from
 * isCloudIntercomOn.
 */
package cn.aldevia.user.converter;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.user.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class UserInfo2UserPropertyConverter extends EntityConverter<UserInfo, Map<String, Object>> {
    @NonNull
    @Override
    public Map<String, Object> convert(@NonNull UserInfo userInfo) {
        Map<String, Object> property = userInfo.getProperty() != null ? userInfo.getProperty() : new HashMap<String, Object>();
        property.put("cloud_intercom_state", userInfo.isCloudIntercomOn());
        return property;
    }
}
