/*
 * Screen for setting a first password on an account. It has two fields, new and confirmation, and
 * prepareRequestParams copies their text into password and confirmPassword. The submit button is
 * enabled only when both hold at least six characters. A tap refreshes the copies, checks the
 * format and that the two match, then sends the password to the presenter. On success the cached
 * user is marked as having a password, saved and posted on the EventBus, and an alert shows for
 * three seconds before the fragment closes; on failure the result's message is shown.
 */
package cn.aldevia.mine.setting.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.BaseApplication;
import cn.aldevia.base.contract.Result;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.ButtonEnableUtil;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.DialogUtil;
import cn.aldevia.base.utils.InputVerifyUtil;
import cn.aldevia.base.utils.ViewUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.mine.R;
import cn.aldevia.mine.R2;
import cn.aldevia.mine.event.UpdateUserInfoEvent;
import cn.aldevia.mine.setting.contract.InitializePasswordContract;
import cn.aldevia.mine.setting.presenter.InitializePasswordPresenterImpl;
import cn.aldevia.user.UserInfo;

import com.berwin.cocoadialog.CocoaDialog;

import org.greenrobot.eventbus.EventBus;

public class InitializePasswordFragment extends BaseFragment<InitializePasswordPresenterImpl> implements InitializePasswordContract.View {

    @BindView(R2.id.btn_initialize_pwd_submit)
    Button mBtnSubmit;
    @BindView(R2.id.et_initialize_pwd_new)
    @Nullable
    EditText mEtNewPassword;
    @BindView(R2.id.et_initialize_pwd_new_confirm)
    EditText mEtNewPasswordConfirm;
    @BindView(R2.id.top_toolbar)
    CustomerToolBar mTopToolbar;

    /**
     * Copies of the two fields, refreshed by prepareRequestParams before each use so they match
     * the current text.
     */
    private String password;
    private String confirmPassword;
    public static InitializePasswordFragment newInstance() {
        return new InitializePasswordFragment();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ViewUtil.setDefaultEditTextDrawableColorTint(mEtNewPassword, mEtNewPasswordConfirm);

        ButtonEnableUtil checkButtonEnable = new ButtonEnableUtil(mBtnSubmit);
        checkButtonEnable.addEditText(mEtNewPassword, mEtNewPasswordConfirm);
        checkButtonEnable.setListener(new ButtonEnableUtil.EditTextChangeListener() {
            @Override
            public void allHasContent(boolean isHasContent) {
                // Called first because the length check below reads the copies; without it the
                // check would use values from an earlier change. Example: new "secret1" (7) and
                // confirm "secre" (5) disable the button.
                prepareRequestParams();
                if (isHasContent && password.length() >= 6 && confirmPassword.length() >= 6) {
                    mBtnSubmit.setEnabled(true);
                } else {
                    mBtnSubmit.setEnabled(false);
                }
            }
        });

        mTopToolbar.setOnLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity()!=null){
                    getActivityAsFragmentActivity().popBackStack();
                }
            }
        });
    }

    @Override
    protected @Nullable
    InitializePasswordPresenterImpl createPresenter() {
        return new InitializePasswordPresenterImpl(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_initiailize_pwd;
    }

    @Override
    public void initializePasswordResult(Result<Boolean> result) {
        // The user record is updated and saved before the event is posted, so the stored record
        // and the one carried by UpdateUserInfoEvent agree.
        if(result.isSuccess()){
               UserInfo info = UserInfo.getCurrentUserInfo();
               info.setPwdInitialized(true);
               UserInfo.saveCurrentUserInfo(info);
               EventBus.getDefault().post(new UpdateUserInfoEvent(info));
                CocoaDialog dialog = DialogUtil.alert(getActivity(), CommonUtil.getString(R.string.alert), "设置密码成功", false, null, null, null, null);
                dialog.show();
              // After 3000 ms, on the UI thread, the alert is dismissed and finishFragment()
              // closes this screen.
              BaseApplication.getInstance().runOnUiThreadDelay(3000, new Runnable() {
                  @Override
                  public void run() {
                      dialog.dismiss();
                      finishFragment();
                  }
              });

        }else {
            // The failure text comes from the result itself rather than from a local string
            // resource.
            showTipMsg(result.msg);
        }
    }

    @OnClick(R2.id.btn_initialize_pwd_submit)
    public void onViewClicked() {
        if (isInputValid()) {
            // isInputValid has just refreshed password, so the value sent is the one it validated.
            getPresenter().initializePassword(password);
        }
    }

    private void prepareRequestParams(){
        password = mEtNewPassword.getText().toString();
        confirmPassword = mEtNewPasswordConfirm.getText().toString();
    }
    /**
     * The format is checked before the match, so a malformed new password is reported on the first
     * field even when both entries are the same.
     */
    private boolean isInputValid() {
        prepareRequestParams();
        if (!InputVerifyUtil.matchesPassword(password)) {
            mEtNewPassword.setSelected(true);
            showTipMsg(getString(R.string.new_password_format_error));
            return false;
        }

        // TextUtils.equals accepts nulls, although prepareRequestParams always sets both values
        // from the fields' text.
        if (!TextUtils.equals(password, confirmPassword)) {
            mEtNewPasswordConfirm.setSelected(true);
            showTipMsg(getString(R.string.new_password_confirm_error));
            return false;
        }
        return true;
    }
}
