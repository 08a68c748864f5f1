/*
 * Registers, under an ARouter path, a service that builds intents opening NewLoginActivity from
 * the login application's Application context. It also holds one Intent that callers store with
 * setLoginToIntent and read back with getLoginToIntent.
 */
package cn.aldevia.login.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.aldevia.component.base.ILoginActivityService;
import cn.aldevia.login.LoginApplication;
import cn.aldevia.login.view.NewLoginActivity;
import cn.aldevia.sdk.v5.listener.XLinkUserListener;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/login/login_activity")
public class LoginActivityService implements ILoginActivityService {
	private Intent loginToIntent;

	@Override
	public Intent createTargetIntent() {
		return new Intent(LoginApplication.getInstance().getApplication(), NewLoginActivity.class);
	}

	@Override
	public void init(Context context) {

	}

	@Override
	public Intent createTargetIntent(String account, String reason) {
		// A null or empty reason becomes a null LogoutReason. Any other string goes through
		// valueOf, so it must match an enum constant name exactly or valueOf throws
		// IllegalArgumentException.
		return NewLoginActivity.buildIntent(LoginApplication.getInstance().getApplication(),
				account, TextUtils.isEmpty(reason) ? null : XLinkUserListener.LogoutReason.valueOf(reason));
	}

	@Override
	public Intent getLoginToIntent() {
		return loginToIntent;
	}

	@Override
	public void setLoginToIntent(Intent intent) {
		this.loginToIntent = intent;
	}

}
