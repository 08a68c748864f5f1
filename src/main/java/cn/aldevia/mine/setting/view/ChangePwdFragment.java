/*
 * Screen for changing the current user's password. Three text fields feed a submit button that is
 * enabled only when every field holds at least six characters. A tap checks the format and the
 * confirmation locally, then asks the presenter to change the password, and the presenter reads
 * the values back through the getters. On a successful result the fragment shows a confirmation
 * and calls logout on a logout presenter that it creates lazily. A field that fails validation is
 * marked selected, and the matching text-change handler clears that mark on the next edit.
 */
package cn.aldevia.mine.setting.view;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.aldevia.base.contract.Result;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.ButtonEnableUtil;
import cn.aldevia.base.utils.InputVerifyUtil;
import cn.aldevia.base.utils.ToastUtil;
import cn.aldevia.base.utils.ViewUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.mine.R;
import cn.aldevia.mine.R2;
import cn.aldevia.mine.setting.contract.ChangePwdContract;
import cn.aldevia.mine.setting.contract.LogoutContract;
import cn.aldevia.mine.setting.presenter.ChangePwdPresenterImpl;
import cn.aldevia.mine.setting.presenter.LogoutPresenterImpl;
import cn.aldevia.mine.utils.MineCommonUtil;

public class ChangePwdFragment extends BaseFragment<ChangePwdPresenterImpl> implements ChangePwdContract.ChangePwdView {

    @BindView(R2.id.btn_change_pwd_submit)
    Button mBtnSubmit;
    @BindView(R2.id.et_change_pwd_old)
    EditText mEtOldPassword;
    @BindView(R2.id.et_change_pwd_new)
    @Nullable
    EditText mEtNewPassword;
    @BindView(R2.id.et_change_pwd_new_confirm)
    EditText mEtNewPasswordConfirm;
    @BindView(R2.id.top_toolbar)
    CustomerToolBar mTopToolbar;

    /**
     * Created on the first successful password change and reused after that.
     */
    LogoutContract.LogoutPresenter logoutPresenter;

    public static ChangePwdFragment newInstance() {
        return new ChangePwdFragment();
    }

    @Override
    public void showTipMsg(String tipMsg) {
        ToastUtil.getInstance().shortToast(tipMsg);
    }

    @Override
    public String getOldPassWord() {
        // The presenter gets its input through these getters; they return the raw field text
        // without trimming.
        return mEtOldPassword.getText().toString();
    }

    @Override
    public String getNewPassWord() {
        return mEtNewPassword.getText().toString();
    }

    @Override
    public String getNewPassWordConfirm() {
        return mEtNewPasswordConfirm.getText().toString();
    }

    @Override
    public void changePwdResult(Result<Boolean> result) {
        // Only a successful result is handled here: the success message is shown first, then
        // logout() runs.
        if (result.isSuccess()) {
            showTipMsg(R.string.change_password_successfully);
            if (logoutPresenter == null) {
                logoutPresenter = new LogoutPresenterImpl(this);
            }
            logoutPresenter.logout();
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ViewUtil.setDefaultEditTextDrawableColorTint(mEtOldPassword, mEtNewPassword, mEtNewPasswordConfirm);

        // ButtonEnableUtil watches the three fields and reports through allHasContent whether all
        // of them have text; the listener below adds the minimum length rule on top of that.
        ButtonEnableUtil checkButtonEnable = new ButtonEnableUtil(mBtnSubmit);
        checkButtonEnable.addEditText(mEtOldPassword, mEtNewPassword, mEtNewPasswordConfirm);
        checkButtonEnable.setListener(new ButtonEnableUtil.EditTextChangeListener() {
            @Override
            public void allHasContent(boolean isHasContent) {
                // Example: old "abc123" (6), new "abcdefg" (7) and confirm "abcde" (5) give false,
                // so the button stays disabled until the confirmation reaches six characters.
                if (isHasContent && getOldPassWord().length() >= 6 && getNewPassWord().length() >= 6 && getNewPassWordConfirm().length() >= 6) {
                    mBtnSubmit.setEnabled(true);
                } else {
                    mBtnSubmit.setEnabled(false);
                }
            }
        });

        mTopToolbar.setOnLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is null once the fragment is detached, so the back action does
                // nothing then.
                if (getActivity() != null) {
                    getActivityAsFragmentActivity().popBackStack();
                }
            }
        });
    }

    @Override
    protected @Nullable
    ChangePwdPresenterImpl createPresenter() {
        return new ChangePwdPresenterImpl(this);
    }

    @Override
    protected int getLayoutId() {
        // The layout is resolved by key at runtime, so every view bound with R2 ids here must
        // exist in whatever layout that key maps to.
        return MineCommonUtil.getLayoutId("LAYOUT_PAGE_CHANGE_PASSWORD");
    }

    @OnClick(R2.id.btn_change_pwd_submit)
    public void onViewClicked() {
        // An enabled button only guarantees the lengths; the format and the match are checked
        // again here before any request is sent.
        if (isInputValid()) {
            getPresenter().changePwd();
        }
    }

    @OnTextChanged(value = R2.id.et_change_pwd_old, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onOldPasswordChanged(Editable s) {
        // Clears the error mark that isInputValid set, as soon as the user edits this field.
        mEtOldPassword.setSelected(false);
    }

    @OnTextChanged(value = R2.id.et_change_pwd_new, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onNewPasswordChanged(Editable s) {
        mEtNewPassword.setSelected(false);
    }

    @OnTextChanged(value = R2.id.et_change_pwd_new_confirm, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onNewPasswordConfirmChanged(Editable s) {
        mEtNewPasswordConfirm.setSelected(false);
    }

    /**
     * Checks run in the order old, new, confirm and stop at the first failure, so each tap marks
     * one field and shows one message. Example: a valid old password with new "abc12345" and
     * confirm "abc12346" passes the first two checks, and only the confirmation field is marked.
     */
    private boolean isInputValid() {
        if (!InputVerifyUtil.matchesPassword(getOldPassWord())) {
            mEtOldPassword.setSelected(true);
            showTipMsg(getString(R.string.old_password_format_error));
            return false;
        }

        if (!InputVerifyUtil.matchesPassword(getNewPassWord())) {
            mEtNewPassword.setSelected(true);
            showTipMsg(getString(R.string.new_password_format_error));
            return false;
        }

        // The comparison is exact, so case and whitespace both count.
        if (!getNewPassWord().equals(getNewPassWordConfirm())) {
            mEtNewPasswordConfirm.setSelected(true);
            showTipMsg(getString(R.string.new_password_confirm_error));
            return false;
        }
        return true;
    }
}
