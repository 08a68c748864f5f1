/*
 * Gives single-instance access to the current user's admin flag and id from the home cache, and
 * shows a house member's role on an optional ImageView and TextView. setUserHouseIdentityRole
 * hides the role text when the role is 0 or the home mode is independent; otherwise it labels the
 * role from R.array.member_role.
 */
package cn.aldevia.smarthome_v2_android.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.api.converter.CurrentUserInfoConverter;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

public class UserInfoHelper {
    private final CurrentUserInfoConverter user2InfoConverter ;

    private UserInfoHelper() {user2InfoConverter = new CurrentUserInfoConverter();}

    private static class SingletonHolder {
        private static final UserInfoHelper INSTANCE = new UserInfoHelper();
    }

    public static UserInfoHelper getInstance() {
        return UserInfoHelper.SingletonHolder.INSTANCE;
    }

    public boolean isAdmin(){
        return HomeCacheManager.getInstance().getHomeCacheHelper().isCurrentUserAdmin();
    }

    @Nullable
    public String getCurrentUserId() {
        return HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentUserId();
    }

    /**
     * role is 1-based into R.array.member_role, so role 1 shows entry 0, and 0 means no role;
     * either view may be null and is then skipped.
     */
    public void setUserHouseIdentityRole(int role, @Nullable ImageView ivRole, @Nullable TextView tvRole) {
        boolean isShowIdentity = !SmartHomeCommonUtil.isHomeModeIndependent();
        if (role == 0 || !isShowIdentity) {
            if (tvRole != null) tvRole.setVisibility(View.GONE);
            // Falls back to the avatar for role 2 whenever no role is shown.
            if (ivRole != null) SmartHomeCommonUtil.setHouseRoleImageAvatar(2, ivRole); // 无角色或不显示身份时使用默认角色头像
        } else {
            if (tvRole != null) {
                String[] roleTypes = SmartHomeApplication.getInstance().getApplication().getResources().getStringArray(R.array.member_role);
                // A role past the array length hides the text, yet the image below still receives
                // that raw role value.
                if (role >= 1 && role <= roleTypes.length) {
                    tvRole.setVisibility(View.VISIBLE);
                    tvRole.setText(roleTypes[role - 1]);
                } else {
                    tvRole.setVisibility(View.GONE);
                }
            }
            if (ivRole != null) SmartHomeCommonUtil.setHouseRoleImageAvatar(role, ivRole);
        }
    }

}
