/*
 * Login screen: it shapes the account field by the configured account type and prefills the
 * account from the launching intent. It shows an alert when it was opened because of a logout
 * reason, and keeps the login button disabled until the typed input passes per-type checks. On
 * click it validates again and hands off to the presenter, which reads the input back through
 * getAccount and getPassword. Extra login ways come from an optional ILoginWayProvider, which gets
 * the typed account, handles item clicks and receives every activity result. The @Nullable views
 * may be absent from the configured layout, so each is null-checked before use.
 */
package cn.aldevia.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.utils.ButtonEnableUtil;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.DialogUtil;
import cn.aldevia.base.utils.InputVerifyUtil;
import cn.aldevia.base.utils.ViewUtil;
import cn.aldevia.base.widgets.ClearEditText;
import cn.aldevia.base.widgets.PhoneTextWatcher;
import cn.aldevia.base.widgets.VerticalDividerItemDecoration;
import cn.aldevia.login.LoginApplication;
import cn.aldevia.login.LoginConfig;
import cn.aldevia.login.R;
import cn.aldevia.login.R2;
import cn.aldevia.login.adapter.LoginWayAdapter;
import cn.aldevia.login.bridge.ILoginWayProvider;
import cn.aldevia.login.contract.LoginContract;
import cn.aldevia.login.model.LoginWay;
import cn.aldevia.login.presenter.LoginPresenterImpl;
import cn.aldevia.sdk.v5.listener.XLinkUserListener;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.alibaba.android.arouter.launcher.ARouter;
import com.berwin.cocoadialog.CocoaDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/***
 * 登录页面
 */
public class NewLoginActivity extends BaseActivity<LoginPresenterImpl> implements LoginContract.LoginView, View.OnClickListener {

    /**
     * Extra keys written by buildIntent and read back in initView, onNewIntent and dealLogout.
     */
    private static final String ACCOUNT = "ACCOUNT";
    private static final String INTENT_FLAG_LOGOUT = "INTENT_FLAG_LOGOUT";

    @BindView(R2.id.tv_app_name) TextView mTvAppName;
    @BindView(R2.id.et_account) ClearEditText mEtAccount;
    @BindView(R2.id.et_password) EditText mEtPassword;
    @BindView(R2.id.btn_login) Button mBtnLogin;
    @BindView(R2.id.iv_wechat) ImageView mIvWechat;
    @BindView(R2.id.iv_qq) ImageView mIvQQ;
    @BindView(R2.id.iv_alipay) ImageView mIvAlipay;
    @Nullable @BindView(R2.id.tv_sms_login) TextView tvSmsLogin;
    @Nullable @BindView(R2.id.group_register) View groupRegister;

    @Nullable @BindView(R2.id.group_other_login_way) View groupOtherLoginWays;
    @Nullable @BindView(R2.id.rv_other_login_way) RecyclerView rvOtherLoginWay;
    @BindView(R2.id.cl_other_login_way_container) View clOtherLoginWayContainer;

    /**
     * Last logout alert, kept so that a later dealLogout call can dismiss it before showing a new
     * one.
     */
    private CocoaDialog mDialog;
    /**
     * Account prefilled from the intent; a missing extra becomes "" rather than null.
     */
    private String mAccount = "";

    /**
     * Either argument may be null: a null account becomes an empty field, and a null reason makes
     * dealLogout return without any dialog.
     */
    public static Intent buildIntent(Context context, String account, XLinkUserListener.LogoutReason logoutReason){
        Intent intent = new Intent(context, NewLoginActivity.class);
        intent.putExtra(ACCOUNT, account);
        intent.putExtra(INTENT_FLAG_LOGOUT, logoutReason);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        // The layout is looked up by key through the config adapter, so different builds can
        // supply layouts that lack the optional views bound with @Nullable.
        return LoginApplication.getLoginConfig().getConfigAdapter().getResourceId("LAYOUT_LOGIN");
    }

    @Nullable
    @Override
    protected LoginPresenterImpl createPresenter() {
        return new LoginPresenterImpl(this);
    }

    @Override
    public void initView() {
        if (!XLinkSDK.isStarted()){
            // 防止XLinkSdkMainService没有启动，注册时会抛出 XLinkServiceNotStartedException 异常
            XLinkSDK.start();
        }

        // In the business project the phone field gets no hint at all.
        boolean isBusiness = TextUtils.equals(LoginApplication.getLoginConfig().getAppProjectName(), "APP_PROJECT_BUSINESS");
        final int accountType = LoginApplication.getLoginConfig().getAccountType();
        // The same type codes (1 phone, 2 email, anything else free text) are checked again in the
        // button listener and in isInputValid, so a new type must be handled in all three places.
        if (accountType == 1) { //手机号
            mEtAccount.addTextChangedListener(new PhoneTextWatcher(mEtAccount));
            mEtAccount.setInputType(InputType.TYPE_CLASS_PHONE);
            mEtAccount.setHint(isBusiness ? null : CommonUtil.getString(R.string.hint_login_with_phone));


        } else if (accountType == 2) { //邮箱
            mEtAccount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mEtAccount.setHint(R.string.hint_login_with_email);
            // Email input is capped at 30 characters.
            mEtAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        } else {
            // 如果用户名可能有多种类型输入，请用INPUT_TYPE_TEXT或者其它类型
            mEtAccount.setInputType(InputType.TYPE_CLASS_TEXT);
            mEtAccount.setHint(R.string.hint_login_with_account);
            // An empty filter array removes any length limit the layout set on the field.
            mEtAccount.setFilters(new InputFilter[]{});
        }

        // ARouter注入服务
        ARouter.getInstance().inject(this);
        // 处理后台返回的登出状态
        dealLogout();

        // 设置主题
        ViewUtil.setDefaultBackgroundDrawable(this, R.drawable.img_background_nor);
        // 设置输入框清除垂直主题色
        ViewUtil.setDefaultEditTextDrawableColorTint(mEtAccount, mEtPassword);
        mEtAccount.setClearDrawableColorTint(StyleHelper.getInstance().getPrimaryColor());

        mTvAppName.setText(R.string.app_name);
        // 设置帐号输入框
        mAccount = getIntent().getStringExtra(ACCOUNT) == null ? "" : getIntent().getStringExtra(ACCOUNT);
        mEtAccount.setText(mAccount);
        // The cursor goes to the length of the trimmed text; for "  ab" that is index 2, which
        // lies inside the text, not at its end.
        mEtAccount.setSelection(mEtAccount.getText().toString().trim().length());
        // The SMS entry is not in the @OnClick id list, so it is wired by hand here and still
        // handled in onClick.
        if (tvSmsLogin != null) {
            tvSmsLogin.setOnClickListener(this);
        }

        // 设置密码输入框
        mEtPassword.setSelection(mEtPassword.getText().toString().trim().length());

        // 所有输入框有内容的时候，才能点击
        ButtonEnableUtil checkButtonEnable = new ButtonEnableUtil(mBtnLogin);
        checkButtonEnable.addEditText(mEtAccount, mEtPassword);
        checkButtonEnable.setListener(new ButtonEnableUtil.EditTextChangeListener() {
            @Override
            public void allHasContent(boolean isHasContent) {
                // The button is disabled first and re-enabled only when every check passes.
                // Example for a phone account: "138 0000 0000" gives 11 characters once spaces are
                // stripped, and with password "abc123" (length 6) the button is enabled; with
                // "abc12" it stays disabled.
                mBtnLogin.setEnabled(false);
                if (isHasContent && getPassword().length() >= 6) {
                    // The account type is read again on each text change instead of using the
                    // value captured above.
                    int accountType = LoginApplication.getLoginConfig().getAccountType();
                    if (accountType == 1) { //手机号
                        if (getAccount().length() == 11) {
                            mBtnLogin.setEnabled(true);
                        }
                    } else if (accountType == 2) {
                        if (InputVerifyUtil.matchesEmail(getAccount())) {
                            mBtnLogin.setEnabled(true);
                        }
                    } else {
                        // Free-text accounts need only non-empty fields and a password of at least
                        // 6 characters.
                        mBtnLogin.setEnabled(true);
                    }
                }
            }
        });

        initLoginWayRecycleView();
        initRegisterEntrance();
    }

    @Override
    public String getAccount() {
        // Spaces, such as those PhoneTextWatcher inserts, are removed, so "138 0000 0000" yields
        // "13800000000".
        return mEtAccount.getText().toString().replace(" ", "");
    }

    @Override
    public String getPassword() {
        // The password is not trimmed, so spaces count toward the 6-character minimum.
        return mEtPassword.getText().toString();
    }

    @Override
    public void setVerifyImg(Bitmap mBitmap) {

    }

    @Override
    public void dealLogout() {
        XLinkUserListener.LogoutReason logoutReason = (XLinkUserListener.LogoutReason) getIntent().getSerializableExtra(INTENT_FLAG_LOGOUT);
        if (logoutReason == null) {
            return;
        }
        // Only these two reasons show an alert; any other reason is ignored.
        switch (logoutReason) {
            case SINGLE_SIGN_KICK_OFF:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                mDialog = DialogUtil.alert(this, R.string.alert, R.string.kick_off, R.string.ensure, false);
                mDialog.show();
                break;
            case TOKEN_EXPIRED:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                mDialog = DialogUtil.alert(this, R.string.alert, R.string.token_expired, R.string.ensure, false);
                mDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * ButterKnife routes these four ids here; tv_sms_login reaches the same method through
     * setOnClickListener in initView.
     */
    @OnClick({R2.id.btn_login, R2.id.tv_no_account, R2.id.tv_register, R2.id.tv_forget_password})
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_login) {
            if (isInputValid()) {
                // onClickLogin takes no arguments; the view exposes the input through getAccount
                // and getPassword.
                presenter.onClickLogin();
            }
            // Focus moves to the button whether or not validation passed.
            mBtnLogin.requestFocusFromTouch();
        }
        else if (viewId == R.id.tv_sms_login) {
            // The raw field text is passed on, including any spaces, unlike getAccount.
            startActivity(LoginWithVerifyActivity.buildIntent(this, mEtAccount.getText().toString()));
        }
        else if (viewId == R.id.tv_no_account || viewId == R.id.tv_register) {
            startActivity(RegisterActivity.buildIntent(this, mEtAccount.getText().toString()));
        }
        else if(viewId == R.id.tv_forget_password) {
            startActivity(ResetPwdActivity.buildIntent(this, mEtAccount.getText().toString()));
        }
    }

    @OnTextChanged(value = R2.id.et_account, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onAccountChanged(Editable s) {
        // Clears the error highlight that isInputValid sets on a failed check.
        mEtAccount.setSelected(false);
    }

    @OnTextChanged(value = R2.id.et_password, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onPasswordChanged(Editable s) {
        mEtPassword.setSelected(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!XLinkSDK.isStarted()){
            // 防止XLinkSdkMainService没有启动，注册时会抛出 XLinkServiceNotStartedException 异常
            XLinkSDK.start();
        }
        // 设置帐号输入框
        mAccount = intent.getStringExtra(ACCOUNT) == null ? "" : intent.getStringExtra(ACCOUNT);
        mEtAccount.setText(mAccount);
        mEtAccount.setSelection(mEtAccount.getText().toString().trim().length());
        // 处理后台返回的登出状态
        dealLogout();
    }

    private void initRegisterEntrance() {
        // FLAG_HIDE_REGISTER_ENTRANCE in the login flags hides the register entry. The entry's group
        // may be missing from the layout, so it is null-checked.
        boolean hideRegisterInLogin = CommonUtil.containsFlag(LoginApplication.getLoginConfig().getLoginFlag(), LoginConfig.Builder.FLAG_HIDE_REGISTER_ENTRANCE);
        if(hideRegisterInLogin && groupRegister != null){
            groupRegister.setVisibility(View.GONE);
        }
    }

    private void initLoginWayRecycleView(){
        // Both optional views must be present; clOtherLoginWayContainer is bound without
        // @Nullable, so every layout must contain it.
        if (groupOtherLoginWays == null || rvOtherLoginWay == null)
            return;
        List<LoginWay> loginWays = null;
        ILoginWayProvider loginWayProvider = LoginApplication.getLoginConfig().getLoginWayProvider();
        if (loginWayProvider != null)
            loginWays = loginWayProvider.createConfigItems();

        // A missing provider or a null or empty list hides the whole group.
        if (!CommonUtil.isCollectionEmpty(loginWays)) {
            LoginWayAdapter adapter = new LoginWayAdapter();
            adapter.setNewData(loginWays);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The provider is fetched again on each click and is given the current account
                    // before it handles the item.
                    ILoginWayProvider loginWayProvider = LoginApplication.getLoginConfig().getLoginWayProvider();

                    if (loginWayProvider != null) {
                        loginWayProvider.setInputAccount(getAccount());
                        boolean result = loginWayProvider.handleConfigItem(NewLoginActivity.this, null, (LoginWay)adapter.getItem(position));
                        // The provider returns false for an item it cannot handle, and a "not
                        // supported" tip is shown.
                        if (!result) {
                            showTipMsg(R.string.operation_not_supported);
                        }
                    }
                }
            });
            // A transparent 20dp divider acts only as spacing between the horizontal items.
            RecyclerView.ItemDecoration itemDecoration = new VerticalDividerItemDecoration.Builder(this)
                    .color(Color.TRANSPARENT)
                    .size((int) CommonUtil.getDimenAsDp(R.dimen.dp_20))
                    .build();
            rvOtherLoginWay.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            rvOtherLoginWay.addItemDecoration(itemDecoration);
            rvOtherLoginWay.setAdapter(adapter);
            groupOtherLoginWays.setVisibility(View.VISIBLE);
            // Once the list is shown, the separate container is hidden.
            clOtherLoginWayContainer.setVisibility(View.GONE);
        } else {
            groupOtherLoginWays.setVisibility(View.GONE);
        }
    }

    /**
     * For account types other than 1 and 2, isValid stays true, so only the password is checked.
     * The first failing check highlights its field, shows a tip and returns false.
     */
    private boolean isInputValid() {
        boolean isValid = true;
        int tipMsgId = 0;
        final int accountType = LoginApplication.getLoginConfig().getAccountType();
        if (accountType == 1) { //手机号
            isValid = InputVerifyUtil.matchesPhoneNumber(getAccount());
            tipMsgId = R.string.account_error;
        } else if(accountType == 2){ //邮箱
            isValid = InputVerifyUtil.matchesEmail(getAccount());
            tipMsgId = R.string.account_invalid_email;
        }
        // 校验账号
        if(!isValid){
            mEtAccount.setSelected(true);
            showTipMsg(getString(tipMsgId));
            return false;
        }
        // 校验密码
        if(!InputVerifyUtil.matchesPassword(getPassword())){
            mEtPassword.setSelected(true);
            showTipMsg(getString(R.string.password_format_error));
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the provider, so login ways started through
        // handleConfigItem can receive their results.
        ILoginWayProvider loginWayProvider = LoginApplication.getLoginConfig().getLoginWayProvider();
        if (loginWayProvider != null)
            loginWayProvider.handleOnContextResult(this, null, requestCode, resultCode, data);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

}
