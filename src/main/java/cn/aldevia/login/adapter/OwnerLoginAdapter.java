/*
 * Maps a layout tag string to one of this module's login-related layout resources.
 */
package cn.aldevia.login.adapter;

import androidx.annotation.NonNull;

import cn.aldevia.login.R;
import cn.aldevia.login.contract.LoginAdapterContract;

public class OwnerLoginAdapter implements LoginAdapterContract {

    @Override
    public int getResourceId(@NonNull String tag) {
        switch (tag) {
            case "LAYOUT_LOGIN": {
                return R.layout.activity_login;
            }
            case "LAYOUT_REGISTER": {
                return R.layout.activity_register;
            }
            case "LAYOUT_LOGIN_SMS": {
                return R.layout.activity_login_with_verify;
            }
            case "LAYOUT_INIT_PASSWORD": {
                return R.layout.activity_init_password;
            }
            case "LAYOUT_RESET_PWD": {
                return R.layout.activity_reset_pwd;
            }
            default:
        }

        // Unknown tags fall through to 0, which is not a valid resource id, so callers must check
        // for it.
        return 0;
    }
}
