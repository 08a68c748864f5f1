/*
 * Registration screen: the configured account type decides which fields are used. Phone accounts
 * need an SMS code, email accounts hide the code field and button, and any other type shows a tip
 * and finishes. The submit button is recomputed by isSubmitEnabled whenever the watched fields or
 * the protocol checkbox change, using the content flag kept in mIsHasContent. The presenter calls
 * back into the view to start the code countdown or to show an image captcha. Submission runs
 * isInputValid first and then presenter.submit.
 */
package cn.aldevia.login.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.utils.ButtonEnableUtil;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.CountDownUtils;
import cn.aldevia.base.utils.InputVerifyUtil;
import cn.aldevia.base.utils.ViewUtil;
import cn.aldevia.base.widgets.ClearEditText;
import cn.aldevia.base.widgets.PhoneTextWatcher;
import cn.aldevia.login.LoginApplication;
import cn.aldevia.login.R;
import cn.aldevia.login.R2;
import cn.aldevia.login.contract.RegisterContract;
import cn.aldevia.login.presenter.RegisterPresenterImpl;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.tools.activity.H5Activity;

import com.google.android.material.textfield.TextInputLayout;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity<RegisterPresenterImpl> implements RegisterContract.RegisterView {

    /**
     * Mirrors whether the image captcha views are currently shown.
     */
    private boolean isShowVerifyImg = false;
    // ClearEditText / EditText
    @BindView(R2.id.et_account) ClearEditText mEtAccount;
    @BindView(R2.id.et_verify_code) EditText mEtVerifyCode;
    @BindView(R2.id.et_password) EditText mEtPassword;
    @BindView(R2.id.btn_verify) Button mBtnVerify;
    @BindView(R2.id.btn_submit) Button mBtnSubmit;
    @BindView(R2.id.cb_protocol) CheckBox mCbProtocol;
    @BindView(R2.id.tv_protocol) TextView mTvProtocol;
    @BindView(R2.id.tv_register) TextView mTvRegister;
    @BindView(R2.id.iv_verify) ImageView mIvVerify;
    @BindView(R2.id.et_image_verify_code) EditText mEtImageVerifyCode;
    @BindView(R2.id.til_image_verify_code) TextInputLayout mTilImageVerifyCode;

    /**
     * Watches the fields added per account type in initView and reports whether all of them have
     * content.
     */
    private ButtonEnableUtil mCheckBtnEnable;
    /** 已监听的输入框是否都已填写 */
    private boolean mIsHasContent;
    /**
     * Started only after a code is sent successfully, and cancelled and dropped in onDestroy.
     */
    private CountDownUtils countDownTimer;

    public static final String KEY_ACCOUNT = "KEY_ACCOUNT";

    public static Intent buildIntent(Context context, @Nullable String account){
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra(KEY_ACCOUNT, account);
        return intent;
    }

    @Nullable
    @Override
    protected RegisterPresenterImpl createPresenter() {
        return new RegisterPresenterImpl(this);
    }

    @Override
    protected int getLayoutId() {
        return LoginApplication.getLoginConfig().getConfigAdapter().getResourceId("LAYOUT_REGISTER");
    }

    @Override
    public void initView() {
        // 设置RegisterActivity主题
        ViewUtil.setDefaultBackgroundDrawable(this, R.drawable.img_background_nor);

        // Chooses the verify button label; the check is repeated below, through TextUtils, to
        // choose the hint.
        final boolean isBusiness = StringUtil.equals(LoginApplication.getLoginConfig().getAppProjectName(), "APP_PROJECT_BUSINESS");
        // 设置输入框清除垂直主题色
        ViewUtil.setDefaultEditTextDrawableColorTint(mEtAccount, mEtImageVerifyCode, mEtPassword, mEtVerifyCode);
        mEtAccount.setClearDrawableColorTint(StyleHelper.getInstance().getPrimaryColor());
        // 设置协议选择框
        mCbProtocol.setButtonDrawable(StyleHelper.createThreeStateRoundIconDrawable());
        // 设置验证码计时器
        countDownTimer = new CountDownUtils(this, mBtnVerify)
                .setInitTextColorState(getResources().getColorStateList(R.color.selector_verify_color))
                .setInitText(getResources().getString(isBusiness ? R.string.business_verify_button : R.string.verify_button));
        // 设置服务协议文本及协议链接
        setServerProtocolText();

        mCheckBtnEnable = new ButtonEnableUtil(mBtnSubmit);
        // 监听提交按钮是否有效
        mCheckBtnEnable.setListener(new ButtonEnableUtil.EditTextChangeListener() {
            @Override
            public void allHasContent(boolean isHasContent) {
                // Storing the flag lets the checkbox handler recompute the button state without
                // any field changing.
                mIsHasContent = isHasContent;
                mBtnSubmit.setEnabled(isSubmitEnabled());
            }
        });

        final boolean business = TextUtils.equals(LoginApplication.getLoginConfig().getAppProjectName(), "APP_PROJECT_BUSINESS");
        final int accountType = LoginApplication.getLoginConfig().getAccountType();
        if (accountType == 1) { //手机号
            mEtAccount.setInputType(InputType.TYPE_CLASS_PHONE);
            mEtAccount.setHint(business ? null : CommonUtil.getString(R.string.hint_login_with_phone));
            mEtAccount.addTextChangedListener(new PhoneTextWatcher(mEtAccount));

            // Phone registration watches three fields; the email branch watches two because it has
            // no code field.
            mCheckBtnEnable.addEditText(mEtAccount, mEtPassword, mEtVerifyCode);


        } else if(accountType == 2) { //邮箱
            mEtAccount.setMaxLines(Integer.MAX_VALUE);
            mEtAccount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mEtAccount.setHint(R.string.hint_login_with_email);
            mEtAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
            // Email accounts do not use an SMS code, so both the button and the field are hidden.
            mBtnVerify.setVisibility(View.GONE);

            mEtVerifyCode.setVisibility(View.GONE);
            mCheckBtnEnable.addEditText(mEtAccount, mEtPassword);
        } else {
            showTipMsg("暂不支持此类型账号注册");
            // finish only schedules the close, so the prefill below still runs.
            finish();
        }
        if (isIntentValid()) {
            String account = getIntent().getStringExtra(KEY_ACCOUNT);
            mEtAccount.setText(account);
        }
    }

    @Override
    public String getAccount() {
        return mEtAccount.getText().toString().replace(" ", "");
    }

    @Override
    public String getPassword() {
        return mEtPassword.getText().toString();
    }

    @Override
    public String getNumberVerifyCode() {
        // Spaces around the code are trimmed before it is validated or sent.
        return mEtVerifyCode.getText().toString().trim();
    }

    @Override
    public String getImageVerifyCode() {
        String imageVerifyCode = mEtImageVerifyCode.getText().toString().trim();
        // An empty entry is returned as null, not as "".
        return TextUtils.isEmpty(imageVerifyCode) ? null : imageVerifyCode;
    }

    @Override
    public void sendNumberVerifyCodeResult(boolean isSuccess) {
        // A failed send leaves the button as it was, without a countdown.
        if (isSuccess) countDownTimer.start();
    }

    @Override
    public int getCurrentUserId() {
        // buildIntent never puts "userId", so it reads 0 unless a caller adds that extra.
        return getIntent().getIntExtra("userId", 0);
    }

    @Override
    public void setVerifyImg(Bitmap mBitmap) {
        mIvVerify.setImageBitmap(mBitmap);
    }

    @Override
    public void setVerifyImgVisible(boolean visible) {
        if (visible) {
            // Showing the captcha also shows a tip that asks for the image code; hiding it shows
            // nothing.
            showErrorMsg(this.getString(R.string.need_image_verify_code));
        }

        isShowVerifyImg = visible;
        mTilImageVerifyCode.setVisibility(visible ? View.VISIBLE : View.GONE);
        mEtImageVerifyCode.setVisibility(visible ? View.VISIBLE : View.GONE);
        mIvVerify.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showErrorMsg(String message) {
        showTipMsg(message);
    }

    @OnTextChanged(value = R2.id.et_account, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onAccountChanged(Editable s) {
        mEtAccount.setSelected(false);
        String account = s.toString().replace(" ", "");
        //手机号校验通过，支持获取验证码
        mBtnVerify.setEnabled(InputVerifyUtil.matchesPhoneNumber(account));

        //输入框变更后，隐藏图形验证码
        setVerifyImgVisible(false);
    }

    @OnTextChanged(value = R2.id.et_password, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onPasswordChanged(Editable s) {
        mEtPassword.setSelected(false);
    }

    @OnTextChanged(value = R2.id.et_verify_code, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onNumberVerifyCodeChanged(Editable s) {
        mEtVerifyCode .setSelected(false);
    }

    @OnTextChanged(value = R2.id.et_image_verify_code, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onImageVerifyCodeChanged(Editable s) {
        mEtImageVerifyCode .setSelected(false);
    }

    @OnCheckedChanged(R2.id.cb_protocol)
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Ticking or unticking the protocol box re-evaluates the submit state.
        mBtnSubmit.setEnabled(isSubmitEnabled());
    }

    @OnClick({R2.id.btn_verify, R2.id.iv_verify, R2.id.btn_submit})
    public void onViewClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_verify) {
            presenter.getNumberVerifyCode();
        }
        else if (viewId == R.id.iv_verify) {
            presenter.getVerifyImg();
        }
        else if (viewId == R.id.btn_submit) {
            if(isInputValid()){
                presenter.submit();
            }
            // Focus moves to the submit button whether or not validation passed.
            mBtnSubmit.requestFocusFromTouch();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 校验输入内容是否合法
     */
    private boolean isInputValid() {
        // Phone accounts check the number and then the SMS code, and email accounts check the
        // address. The password rule applies to all types. The first failure highlights its field
        // and stops.
        final int accountType = LoginApplication.getLoginConfig().getAccountType();
        if (accountType == 1) { //手机号
            if(!InputVerifyUtil.matchesPhoneNumber(getAccount())){
                mEtAccount.setSelected(true);
                showErrorMsg(getString(R.string.account_error));
                return false;
            }
            if (!InputVerifyUtil.matchesValidateCode(getNumberVerifyCode())){
                mEtVerifyCode.setSelected(true);
                showErrorMsg(getString(R.string.number_verify_code_error));
                return false;
            }
        } else if (accountType == 2) {
            if (!InputVerifyUtil.matchesEmail(getAccount())) {
                mEtAccount.setSelected(true);
                showErrorMsg(getString(R.string.account_invalid_email));
                return false;
            }
        }

        if(!InputVerifyUtil.matchesPassword(getPassword())){
            mEtPassword.setSelected(true);
            showErrorMsg(getString(R.string.password_format_error));
            return false;
        }
        return true;
    }

    /**
     * 设置服务协议文本及协议链接
     */
    private void setServerProtocolText(){
        ViewUtil.setServerProtocol(this, H5Activity.class, mTvProtocol);
    }

    /**
     * 检查注册按钮是否可点击
     */
    private boolean isSubmitEnabled() {
        // Example for a phone account: all fields filled, password "abc123", box ticked, an SMS
        // code that passes matchesValidateCode, and "138 0000 0000" (11 characters after
        // stripping) gives true. Unticking the box gives false.
        boolean enabled = mIsHasContent
                && getPassword().length() >= 6
                && mCbProtocol.isChecked();

        final int accountType = LoginApplication.getLoginConfig().getAccountType();
        if (accountType == 1) { //手机号
            enabled &= InputVerifyUtil.matchesValidateCode(getNumberVerifyCode()) &&
                    getAccount().length() == 11;
        } else if (accountType == 2) {
            enabled &= InputVerifyUtil.matchesEmail(getAccount());
        } else {
            // Unsupported account types can never enable submit.
            enabled = false;
        }
        return enabled;
    }
}
