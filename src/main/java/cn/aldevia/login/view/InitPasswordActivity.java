/*
 * Shows one password field for an account whose user id, access token, refresh token and authorize
 * value arrive as Intent extras, and on submit passes them all to InitPasswordPresenterImpl.
 * buildIntent writes the extras under the five key constants and initView reads them back, so both
 * sides depend on the same keys. The submit button stays disabled until the field holds at least
 * six characters. A click is still checked against InputVerifyUtil.matchesPassword before loading
 * is shown.
 */
package cn.aldevia.login.view;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.utils.ButtonEnableUtil;
import cn.aldevia.base.utils.InputVerifyUtil;
import cn.aldevia.base.utils.ViewUtil;
import cn.aldevia.login.LoginApplication;
import cn.aldevia.login.R;
import cn.aldevia.login.R2;
import cn.aldevia.login.contract.LoginContract;
import cn.aldevia.login.presenter.InitPasswordPresenterImpl;

public class InitPasswordActivity extends BaseActivity<InitPasswordPresenterImpl> implements LoginContract.InitPasswordView {
	private final static String ACCOUNT = "ACCOUNT";
	private final static String USER_ID = "USER_ID";
	private final static String ACCESS_TOKEN = "ACCESS_TOKEN";
	private final static String REFRESH_TOKEN = "REFRESH_TOKEN";
	private final static String AUTHORIZE = "AUTHORIZE";

	@BindView(R2.id.et_password)
	EditText mEtPassword;

	private String account;
	private int userId;
	private String accessToken;
	private String refreshToken;
	private String authorize;
	@BindView(R2.id.btn_submit)
	Button mBtnSubmit;


	public static Intent buildIntent(Context context, String account, int userId,
									 String accessToken, String refreshToken, String authorize) {
		Intent intent = new Intent(context, InitPasswordActivity.class);
		intent.putExtra(ACCOUNT, account);
		intent.putExtra(USER_ID, userId);
		intent.putExtra(ACCESS_TOKEN, accessToken);
		intent.putExtra(REFRESH_TOKEN, refreshToken);
		intent.putExtra(AUTHORIZE, authorize);
		return intent;
	}

	@Override
	protected int getLayoutId() {
		return LoginApplication.getLoginConfig().getConfigAdapter().getResourceId("LAYOUT_INIT_PASSWORD");
	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		account = intent.getStringExtra(ACCOUNT);
		// If the USER_ID extra is missing, userId becomes 0 and that value is still sent to the
		// presenter.
		userId = intent.getIntExtra(USER_ID, 0);
		accessToken = intent.getStringExtra(ACCESS_TOKEN);
		refreshToken = intent.getStringExtra(REFRESH_TOKEN);
		authorize = intent.getStringExtra(AUTHORIZE);

		ViewUtil.setDefaultEditTextDrawableColorTint(mEtPassword);
		//设置按钮是否可点击
        ButtonEnableUtil checkButtonEnable = new ButtonEnableUtil(mBtnSubmit);
        checkButtonEnable.addEditText(mEtPassword);
        checkButtonEnable.setListener(new ButtonEnableUtil.EditTextChangeListener() {
			@Override
			public void allHasContent(boolean isHasContent) {
				// Both conditions must hold. For example, "12345" keeps the button disabled and
				// "123456" enables it, though matchesPassword can still reject that text when
				// submit is clicked.
				if (isHasContent && getPassword().length() >= 6) {
					mBtnSubmit.setEnabled(true);
				} else {
					mBtnSubmit.setEnabled(false);
				}
			}
		});
	}

	@Nullable
	@Override
	protected InitPasswordPresenterImpl createPresenter() {
		return new InitPasswordPresenterImpl(this);
	}

	@Override
	public String getPassword() {
		return mEtPassword.getText().toString();
	}

	@OnClick(R2.id.btn_submit)
	public void onViewClicked() {
		if (isInputValid()) {
			// showLoading runs only after the format check passes; a rejected password shows a tip
			// instead and reaches no presenter call.
			showLoading();
			presenter.submit(account, userId, accessToken, refreshToken, authorize);
		}
	}

	private boolean isInputValid() {
		if (!InputVerifyUtil.matchesPassword(getPassword())) {
			// The field is marked selected along with the tip; no code in this class sets it back
			// to unselected.
			mEtPassword.setSelected(true);
			showTipMsg(getString(R.string.password_format_error));
			return false;
		}
		return true;
	}
}
