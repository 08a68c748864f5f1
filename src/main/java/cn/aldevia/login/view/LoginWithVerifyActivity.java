/*
 * Runs an SMS-code login screen that also serves as a bind-phone screen after third-party login.
 * When a non-empty OPEN_ID extra is present, submit sends the open id, its access token and the
 * source along with the phone and code; otherwise it logs in with phone and code only. initView
 * reads the extras, wires the text watchers, the protocol checkbox and a countdown on the
 * send-code button, then picks the mode. The presenter does the requests and calls back through
 * the view methods to start the countdown, show a captcha image, or read the typed values.
 */
package cn.aldevia.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.utils.ButtonEnableUtil;
import cn.aldevia.base.utils.CountDownUtils;
import cn.aldevia.base.utils.InputVerifyUtil;
import cn.aldevia.base.utils.ViewUtil;
import cn.aldevia.base.widgets.ClearEditText;
import cn.aldevia.base.widgets.PhoneTextWatcher;
import cn.aldevia.login.LoginApplication;
import cn.aldevia.login.R;
import cn.aldevia.login.R2;
import cn.aldevia.login.contract.LoginContract;
import cn.aldevia.login.presenter.LoginWithVerifyPresenterImpl;
import cn.aldevia.tools.activity.H5Activity;

import com.google.android.material.textfield.TextInputLayout;

public class LoginWithVerifyActivity extends BaseActivity<LoginWithVerifyPresenterImpl> implements LoginContract.LoginWithVerifyView {
	private final static String ACCOUNT = "ACCOUNT";
	private final static String OPEN_ID = "OPEN_ID";
	private final static String ACCESS_TOKEN = "ACCESS_TOKEN";
	private final static String SOURCE = "SOURCE";
	private Intent mIntent;
	private String openId;
	private String openAccessToken;
	private int openSource;
	private boolean isBindPhoneWithThirdParty;
	/**
	 * This is the last result ButtonEnableUtil reported for the account and code fields.
	 * isSubmitEnabled combines it with the length and checkbox checks whenever any of them
	 * changes.
	 */
	private boolean mIsHasContent;
	private ButtonEnableUtil mCheckButtonEnable;

	@BindView(R2.id.tv_title)
	TextView mTvTitle;

	@BindView(R2.id.et_account)
	ClearEditText mEtAccount;

	@BindView(R2.id.et_verify_code)
	EditText mEtVerifyCode;

	@BindView(R2.id.btn_verify)
	Button mBtnVerify;

	@BindView(R2.id.til_image_verify_code)
	TextInputLayout mTilImageVerifyCode;

	@BindView(R2.id.et_image_verify_code)
	EditText mEtImageVerifyCode;

	@BindView(R2.id.iv_verify)
	ImageView mIvVerify;

	@BindView(R2.id.cb_protocol)
	@Nullable
	CheckBox mCbProtocol;

	@BindView(R2.id.tv_protocol)
	@Nullable
	TextView mTvProtocol;

	@BindView(R2.id.tv_password_login)
	TextView mTvPasswordLogin;

	@BindView(R2.id.btn_submit)
	Button mBtnSubmit;

	@BindView(R2.id.tv_register)
	@Nullable
	TextView mTvRegister;

	private CountDownUtils countDownTimer;

	/**
	 * Entry point for plain SMS login; the given account prefills the phone field.
	 */
	public static Intent buildIntent(Context context, String account) {
		Intent intent = new Intent(context, LoginWithVerifyActivity.class);
		intent.putExtra(ACCOUNT, account);
		return intent;
	}

	/**
	 * Entry point for binding a phone after third-party login. It has no ACCOUNT extra, so the
	 * phone field starts empty.
	 */
	public static Intent buildIntent(Context context, String openId, String accessToken, int source) {
		Intent intent = new Intent(context, LoginWithVerifyActivity.class);
		intent.putExtra(OPEN_ID, openId);
		intent.putExtra(ACCESS_TOKEN, accessToken);
		intent.putExtra(SOURCE, source);
		return intent;
	}


	@Override
	protected int getLayoutId() {
		return LoginApplication.getLoginConfig().getConfigAdapter().getResourceId("LAYOUT_LOGIN_SMS");
	}

	@Override
	public void initView() {
		//设置默认背景
		ViewUtil.setDefaultBackgroundDrawable(this, R.drawable.img_background_nor);

		mIntent = getIntent();
		openId = mIntent.getStringExtra(OPEN_ID);
		openAccessToken = mIntent.getStringExtra(ACCESS_TOKEN);
		// SOURCE falls back to 2 when absent, as happens with the one-argument buildIntent.
		openSource = mIntent.getIntExtra(SOURCE, 2);

		mEtAccount.addTextChangedListener(new PhoneTextWatcher(mEtAccount));
		mEtAccount.setSelection(mEtAccount.getText().toString().trim().length());

		//设置底线色彩
		ViewUtil.setDefaultEditTextDrawableColorTint(mEtAccount, mEtVerifyCode, mEtImageVerifyCode);
		mEtAccount.setClearDrawableColorTint(StyleHelper.getInstance().getPrimaryColor());

		mEtAccount.addTextChangedListener(new AccountTextWatcher());
		mEtImageVerifyCode.addTextChangedListener(new VerifyCodeTextWatcher());
		mEtVerifyCode.addTextChangedListener(new VerifyCodeTextWatcher());
		mCbProtocol.setOnCheckedChangeListener(new CheckBoxChangedListener());
		// The countdown is only built here; it starts in sendNumberVerifyCodeResult once the
		// presenter reports success.
		countDownTimer = new CountDownUtils(this, mBtnVerify)
				.setInitTextColorState(getResources().getColorStateList(R.color.selector_verify_color))
				.setInitText(getResources().getString(R.string.verify_button));

		//设置按钮是否可点击
		mCheckButtonEnable = new ButtonEnableUtil(mBtnSubmit);
		mCheckButtonEnable.addEditText(mEtAccount, mEtVerifyCode);
		mCheckButtonEnable.setListener(new ButtonEnableUtil.EditTextChangeListener() {
			@Override
			public void allHasContent(boolean isHasContent) {
				mIsHasContent = isHasContent;
				mBtnSubmit.setEnabled(isSubmitEnabled());
			}
		});

		//判断是第三方登录界面,还是正常登陆页面
		if (mIntent != null) {
			// setText fires AccountTextWatcher. A valid prefilled number therefore enables the
			// send-code button at once, and the captcha row is hidden.
			mEtAccount.setText(getIntent().getStringExtra(ACCOUNT) == null ? "" : getIntent().getStringExtra(ACCOUNT));
			//第三方登录
			isBindPhoneWithThirdParty = !TextUtils.isEmpty(openId);
			if (isBindPhoneWithThirdParty) {
				mTvTitle.setText(R.string.bind_phone);
				mBtnSubmit.setText(R.string.submit);
				mTvPasswordLogin.setVisibility(View.GONE);
				mCbProtocol.setVisibility(View.VISIBLE);
				mCbProtocol.setButtonDrawable(StyleHelper.createThreeStateRoundIconDrawable());
				mTvProtocol.setVisibility(View.VISIBLE);
				setServerProtocolText();
			}
		}
		if (mTvRegister != null) {
			mTvRegister.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String account1 = mEtAccount.getText().toString();
					startActivity(RegisterActivity.buildIntent(LoginWithVerifyActivity.this, account1));
				}
			});
		}
	}

	@Nullable
	@Override
	protected LoginWithVerifyPresenterImpl createPresenter() {
		return new LoginWithVerifyPresenterImpl(this);
	}


	@Override
	public String getAccount() {
		// Spaces are removed before use. For example, "138 0013 8000" becomes "13800138000", the
		// 11 digits that isSubmitEnabled and isInputValid check.
		return mEtAccount.getText().toString().replace(" ", "");
	}

	@Override
	public String getNumberVerifyCode() {
		return mEtVerifyCode.getText().toString().trim();
	}

	@Override
	public String getImageVerifyCode() {
		String code = mEtImageVerifyCode.getText().toString().trim();
		// Blank input, after trimming, is returned as null rather than an empty string.
		return TextUtils.isEmpty(code) ? null : code;
	}

	@Override
	public void sendNumberVerifyCodeResult(boolean isSuccess) {
		if (isSuccess) {
			countDownTimer.start();
		}
	}

	@Override
	public void setVerifyImg(Bitmap mBitmap) {
		mIvVerify.setImageBitmap(mBitmap);
	}

	@Override
	public void setVerifyImgVisible(boolean show) {
		if (show) {
			showTipMsg(getString(R.string.need_image_verify_code));
		}
		// The layout, field and image are toggled together so the captcha row is shown or hidden
		// as one unit.
		mTilImageVerifyCode.setVisibility(show ? View.VISIBLE : View.GONE);
		mEtImageVerifyCode.setVisibility(show ? View.VISIBLE : View.GONE);
		mIvVerify.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public Activity getActivity() {
		return this;
	}


	@OnClick({R2.id.btn_verify, R2.id.iv_verify, R2.id.btn_submit, R2.id.tv_password_login})
	public void onViewClicked(View view) {
		int id = view.getId();
		// All four bound clicks come through this method and are told apart by view id.
		if (id == R.id.btn_verify) {
			presenter.getNumberVerifyCode();
		} else if (id == R.id.iv_verify) {
			presenter.getVerifyImg();

		} else if (id == R.id.btn_submit) {
			if (isInputValid()) {
				String phone = getAccount();
				String verifyCode = getNumberVerifyCode();
				if (isBindPhoneWithThirdParty) {
					presenter.onClickLoginWithBindPhone(openId, openAccessToken, openSource, phone, verifyCode);
				} else {
					presenter.onClickLogin(phone, verifyCode);
				}
			}
			// requestFocusFromTouch runs after every submit click, whether or not the input passed
			// validation.
			mBtnSubmit.requestFocusFromTouch();
		} else if (id == R.id.tv_password_login) {
			// Opens password login with the account, spaces removed, and a null logout reason.
			this.startActivity(NewLoginActivity.buildIntent(this, getAccount(), null));
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the field after cancel makes a later onDestroy skip the cancel.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	private boolean isInputValid() {
		// The phone is checked before the code, so only the first failing field is flagged and
		// gets a tip.
		if (!InputVerifyUtil.matchesPhoneNumber(getAccount())) {
			mEtAccount.setSelected(true);
			showTipMsg(getString(R.string.account_error));
			return false;
		}

		if (!InputVerifyUtil.matchesValidateCode(getNumberVerifyCode())) {
			mEtVerifyCode.setSelected(true);
			showTipMsg(getString(R.string.number_verify_code_error));
			return false;
		}
		return true;
	}

	/*
	 *设置使用协议
	 */
	private void setServerProtocolText() {
		ViewUtil.setServerProtocol(LoginWithVerifyActivity.this, H5Activity.class, mTvProtocol);
	}

	private boolean isSubmitEnabled() {
		// Example: code "123456" and account "138 0013 8000" (11 digits after stripping) enable
		// submit only if the checkbox is checked or GONE. A checkbox that is visible but unchecked
		// blocks submit.
		return (mIsHasContent
				&& getNumberVerifyCode().length() == 6
				&& getAccount().length() == 11
				&& (mCbProtocol.isChecked() || mCbProtocol.getVisibility() == View.GONE));
	}


	/**
	 * Rechecks the whole submit condition because ButtonEnableUtil only tracks the text fields.
	 */
	private class CheckBoxChangedListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			mBtnSubmit.setEnabled(isSubmitEnabled());
		}
	}

	/**
	 * One class is shared by both code fields; any edit clears the error marking that isInputValid
	 * set on either field.
	 */
	private class VerifyCodeTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			mEtVerifyCode.setSelected(false);
			mEtImageVerifyCode.setSelected(false);
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	private class AccountTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// This clears the error marking, then re-derives the send-code button state from the
			// number with spaces stripped.
			mEtAccount.setSelected(false);
			String account = s.toString().replace(" ", "");
			//验证码获取按钮是否可点击
			boolean mobileNum = InputVerifyUtil.matchesPhoneNumber(account);
			mBtnVerify.setEnabled(mobileNum);
			//账号改变,隐藏图形验证码
			setVerifyImgVisible(false);
			mEtImageVerifyCode.setText("");
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

}
