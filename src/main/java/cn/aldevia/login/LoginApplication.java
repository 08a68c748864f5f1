/*
 * Sets up the login module and reacts to logouts. initModuleApp registers a LoginActivityService
 * with the component factory, registers the user-info converter and subscribes to logout events.
 * onUserLogout maps the reason string to an enum and then takes one of two paths. It either shows
 * a single alert whose button logs out and stops the SDK, or it clears the login state and opens
 * the login screen in a fresh task. setLoginToIntent forwards to the registered service and does
 * nothing before initModuleApp has run.
 */
package cn.aldevia.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.aldevia.base.BaseApp;
import cn.aldevia.base.BaseAppConfig;
import cn.aldevia.base.BaseAppDelegate;
import cn.aldevia.base.BaseApplication;
import cn.aldevia.base.XLinkAgent;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.ILoginActivityService;
import cn.aldevia.home.sdk.XGHomeSDK;
import cn.aldevia.home.sdk.module.user.LogoutObserver;
import cn.aldevia.login.service.LoginActivityService;
import cn.aldevia.sdk.v5.listener.XLinkUserListener;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.user.UserInfoModel;

public class LoginApplication extends BaseAppDelegate implements LogoutObserver {

    private LoginActivityService loginService;

    public LoginApplication(@NonNull BaseAppConfig config) {
        super(config);
    }

    public static LoginConfig getLoginConfig() {
        // Casts the stored config, so the delegate must have been built with a LoginConfig or this
        // throws ClassCastException.
        return (LoginConfig) getInstance().getAppConfig();
    }

    public static LoginApplication getInstance() {
        return (LoginApplication) getInstance(LoginApplication.class);
    }

    @Override
    public void initModuleApp(@NonNull BaseApp baseApp) {
        super.initModuleApp(baseApp);
        //账号模块Service注册
        loginService = new LoginActivityService();
        ComponentServiceFactory.getInstance().setComponentService(ILoginActivityService.class, loginService);

        initConverterRegister();
        XGHomeSDK.getInstance().registerLogoutObserver(this);
    }

    @Override
    public void onUserLogout(int code, String reason) {
        // Enum.valueOf throws IllegalArgumentException for a name with no matching constant and
        // NullPointerException for null.
        XLinkUserListener.LogoutReason logoutReason = XLinkUserListener.LogoutReason.valueOf(reason);
        switch (logoutReason) {
            case SINGLE_SIGN_KICK_OFF:
            case TOKEN_EXPIRED: {
                String logoutTip;
                if (logoutReason == XLinkUserListener.LogoutReason.SINGLE_SIGN_KICK_OFF) {
                    logoutTip = CommonUtil.getString(R.string.kick_off);
                } else {
                    logoutTip = CommonUtil.getString(R.string.token_expired);
                }
                // Both reasons share this alert; only the message differs.
                BaseApplication.getInstance().showUniqueAlertDialog(CommonUtil.getString(R.string.tip), logoutTip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        XLinkSDK.logoutAndStop();
                    }
                });
                break;
            }
            case USER_LOGOUT: {
                //清理登录状态并跳转到登录界面
                XLinkAgent.getInstance().logout();
                ILoginActivityService loginService = ComponentServiceFactory.getInstance().getComponentService(ILoginActivityService.class);
                if (loginService == null) {
                    // The local login state is already cleared at this point, even when no login
                    // service is registered and no screen opens.
                    return;
                }
                String account = XLinkAgent.getInstance().getUserManager().getAccount();
                Intent intent = loginService.createTargetIntent(account, reason);
                // CLEAR_TASK only takes effect together with NEW_TASK; the pair replaces the
                // existing task, so back navigation cannot return to screens opened before logout.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                Log.d("LoginApp", "onUserLogout: " + reason);
                break;
            }
            // Other logout reasons are ignored.
            default:
                break;
        }
    }

    public void setLoginToIntent(Intent intent) {
        if (loginService != null) {
            loginService.setLoginToIntent(intent);
        }
    }

    public void initConverterRegister() {
        UserInfoModel.getInstance().registerConverter();
    }

}
