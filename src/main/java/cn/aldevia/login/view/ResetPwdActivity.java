/*
 * Lets a user reset a password by entering a phone account, a new password twice and a numeric
 * code sent to that phone, sometimes plus an image code. The presenter drives the flow. It pulls
 * input through the getters of the view contract and pushes results back through
 * sendNumberVerifyCodeResult, setVerifyImg, setVerifyImgVisible and showErrorMsg. The submit
 * button's enabled state combines a content flag from ButtonEnableUtil with the length and format
 * checks in isSubmitEnabled. A click still runs the stricter isInputValid before presenter.submit.
 * A field marked selected flags an error, and the next edit of that field clears the mark.
 */
package cn.aldevia.login.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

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
import cn.aldevia.login.contract.ResetPwdContract;
import cn.aldevia.login.presenter.ResetPwdPresenterImpl;

import com.google.android.material.textfield.TextInputLayout;

public class ResetPwdActivity extends BaseActivity<ResetPwdPresenterImpl> implements ResetPwdContract.View {
    /**
     * Intent extra key for the account to prefill; buildIntent stores the value as given, so it
     * may be null.
     */
    public static final String KEY_ACCOUNT = "KEY_ACCOUNT";
    @BindView(R2.id.et_account)
    ClearEditText mEtAccount;
    @BindView(R2.id.et_password)
    EditText mEtPassword;
    @BindView(R2.id.til_login_psw_confirm)
    TextInputLayout mTilPasswordConfirm;
    @BindView(R2.id.et_password_confirm)
    EditText mEtPasswordConfirm;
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
    @BindView(R2.id.btn_submit)
    Button mBtnSubmit;
    @BindView(R2.id.tv_register)
    TextView mTvRegister;
    private boolean isShowVerifyImg = false;
    private CountDownUtils countDownTimer;
    private boolean mIsHasContent;
    private ButtonEnableUtil mCheckBtnEnable;

    public static Intent buildIntent(Context context, @Nullable String account) {
        Intent intent = new Intent(context, ResetPwdActivity.class);
        intent.putExtra(KEY_ACCOUNT, account);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        // The layout is looked up by name through the login config adapter rather than a fixed
        // resource, so whatever layout it returns must contain every view id bound for this class.
        return LoginApplication.getLoginConfig().getConfigAdapter().getResourceId("LAYOUT_RESET_PWD");
    }

    @Override
    public void initView() {
        String account = getIntent().getStringExtra(KEY_ACCOUNT);

        ViewUtil.setDefaultBackgroundDrawable(this, R.drawable.img_background_nor);
        mEtAccount.setText(account);
        mEtAccount.addTextChangedListener(new PhoneTextWatcher(mEtAccount));
        ViewUtil.setDefaultEditTextDrawableColorTint(mEtAccount, mEtImageVerifyCode,
                mEtPassword, mEtPasswordConfirm, mEtVerifyCode);
        mEtAccount.setClearDrawableColorTint(StyleHelper.getInstance().getPrimaryColor());
        // The countdown is tied to the verify-code button and is only started once the presenter
        // reports a successful send.
        countDownTimer = new CountDownUtils(ResetPwdActivity.this, mBtnVerify);
        mCheckBtnEnable = new ButtonEnableUtil(mBtnSubmit);
        // Only these four fields feed the content flag; the image code field is not among them, so
        // it never holds the submit button disabled.
        mCheckBtnEnable.addEditText(mEtAccount, mEtPassword, mEtPasswordConfirm, mEtVerifyCode);
        mTvRegister.setText(R.string.reset_password);
        mBtnSubmit.setText(R.string.submit);
        mTilPasswordConfirm.setVisibility(View.VISIBLE);
        mCheckBtnEnable.setListener(new ButtonEnableUtil.EditTextChangeListener() {
            @Override
            public void allHasContent(boolean isHasContent) {
                // The flag is cached so isSubmitEnabled can combine it with its own checks each
                // time the listener reports a change.
                mIsHasContent = isHasContent;
                mBtnSubmit.setEnabled(isSubmitEnabled());
            }
        });
    }

    @Nullable
    @Override
    protected ResetPwdPresenterImpl createPresenter() {
        return new ResetPwdPresenterImpl(this);
    }

    @Override
    public String getAccount() {
        // Spaces are stripped, so "138 0013 8000" yields "13800138000", the 11 characters that
        // isSubmitEnabled requires.
        return mEtAccount.getText().toString().replace(" ", "");
    }

    @Override
    public String getPassword() {
        return mEtPassword.getText().toString();
    }

    @Override
    public String getPasswordConfirm() {
        return mEtPasswordConfirm.getText().toString();
    }

    @Override
    public String getNumberVerifyCode() {
        return mEtVerifyCode.getText().toString().trim();
    }

    @Override
    public String getImageVerifyCode() {
        String verifyCode = mEtImageVerifyCode.getText().toString().trim();
        // Blank or whitespace-only input is handed to the presenter as null rather than as an
        // empty string.
        return TextUtils.isEmpty(verifyCode) ? null : verifyCode;
    }

    @Override
    public void sendNumberVerifyCodeResult(boolean isSuccess) {
        if (isSuccess) {
            countDownTimer.start();
        }
    }

    @Override
    public int getCurrentUserId() {
        // Returns 0 when the intent carries no "userId" extra.
        return getIntent().getIntExtra("userId", 0);
    }

    @Override
    public void setVerifyImg(Bitmap mBitmap) {
        mIvVerify.setImageBitmap(mBitmap);
    }

    @Override
    public void setVerifyImgVisible(boolean visible) {
        // Only a switch to visible shows the prompt; the hide done on every account edit stays
        // silent.
        if (visible) {
            showErrorMsg(getString(R.string.need_image_verify_code));
        }
        isShowVerifyImg = visible;
        mEtImageVerifyCode.setVisibility(visible ? View.VISIBLE : View.GONE);
        mTilImageVerifyCode.setVisibility(visible ? View.VISIBLE : View.GONE);
        mIvVerify.setVisibility(!visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showErrorMsg(String msg) {
        showTipMsg(msg);
    }

    @OnTextChanged(value = R2.id.et_account, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onAccountChanged(Editable editable) {
        // Clearing the selected state removes an error mark left by isInputValid. The verify
        // button then follows whether the space-free text matches the phone format.
        mEtAccount.setSelected(false);
        String phoneNumber = editable.toString().replace(" ", "");
        mBtnVerify.setEnabled(InputVerifyUtil.matchesPhoneNumber(phoneNumber));
        // Any account change hides the image code row again, so an image code shown for one number
        // is not reused for another.
        setVerifyImgVisible(false);
    }

    @OnTextChanged(value = R2.id.et_password, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onPasswordChanged(Editable editable) {
        mEtPassword.setSelected(false);
    }

    @OnTextChanged(value = R2.id.et_password_confirm, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onPasswordConfirmChanged(Editable editable) {
        mEtPasswordConfirm.setSelected(false);
    }

    @OnTextChanged(value = R2.id.et_verify_code, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onNumberVerifyCodeChanged(Editable editable) {
        mEtVerifyCode.setSelected(false);
    }

    @OnTextChanged(value = R2.id.et_image_verify_code, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onImageVerifyCodeChanged(Editable editable) {
        mEtImageVerifyCode.setSelected(false);
    }

    @OnClick({R2.id.btn_verify, R2.id.iv_verify, R2.id.btn_submit})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.btn_verify) {
            presenter.getNumberVerifyCode();
        } else if (id == R.id.iv_verify) {
            presenter.getVerifyImg();
        } else if (id == R.id.btn_submit) {
            if (isInputValid()) {
                presenter.submit();
            }
            // Runs whether or not validation passed, moving focus from the text fields to the
            // button.
            mBtnSubmit.requestFocusFromTouch();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy before initView created the timer; clearing the field
        // drops the reference once the countdown is cancelled.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private boolean isSubmitEnabled() {
        // A quicker gate than isInputValid. All four watched fields must be non-empty and the code
        // format accepted. The account must be exactly 11 characters after space removal, and both
        // passwords at least 6. For example, a 6-character password with a 5-character
        // confirmation keeps the button disabled until one more character is typed.
        return mIsHasContent && InputVerifyUtil.matchesValidateCode(getNumberVerifyCode()) &&
                getAccount().length()==11 && getPassword().length() >= 6 &&
                getPasswordConfirm().length()>= 6;
    }

    /**
     * Checks run in the order account, password, confirmation, code, and stop at the first
     * failure. Only one field is marked selected and one message shown per click.
     */
    private boolean isInputValid() {
        if (!InputVerifyUtil.matchesPhoneNumber(getAccount())) {
            //手机号码不合法
            mEtAccount.setSelected(true);
            showErrorMsg(getString(R.string.account_error));
            return false;
        }
        if (!InputVerifyUtil.matchesPassword(getPassword())) {
            //密码格式不合法
            mEtPassword.setSelected(true);
            showErrorMsg(getString(R.string.password_format_error));
            return false;
        }
        // initView makes the confirmation row visible and nothing here hides it, so the match
        // check runs on this screen.
        if (mTilPasswordConfirm.getVisibility() == View.VISIBLE) {
            if (!getPassword().equals(getPasswordConfirm())) {
                //两次输入的密码不一致
                mEtPasswordConfirm.setSelected(true);
                showErrorMsg(getString(R.string.new_password_confirm_error));
                return false;
            }
        }

        if (!InputVerifyUtil.matchesValidateCode(getNumberVerifyCode())) {
            //验证码格式不合法
            mEtVerifyCode.setSelected(true);
            showErrorMsg(getString(R.string.number_verify_code_error));
            return false;
        }

        return true;
    }
}
