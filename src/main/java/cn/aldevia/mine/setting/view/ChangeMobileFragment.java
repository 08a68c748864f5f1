/*
 * Lets the user replace the account's mobile number: enter the new number, request a verification
 * code (with an image code when one is required), and submit. Clicks read the current inputs and
 * call the presenter, whose replies arrive through getVerifyCodeResult, getImageVerifyCodeResult,
 * setImageVerifyCodeVisible and changedMobilePhoneResult. Text watchers keep the verify button,
 * the image code views and the submit button in step with the input. On a successful change the
 * cached user gets the submitted number and is saved, an update event is posted, and the page
 * closes.
 */
package cn.aldevia.mine.setting.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.contract.Result;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.utils.ButtonEnableUtil;
import cn.aldevia.base.utils.CountDownUtils;
import cn.aldevia.base.utils.InputVerifyUtil;
import cn.aldevia.base.utils.ViewUtil;
import cn.aldevia.base.widgets.ClearEditText;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.base.widgets.PhoneTextWatcher;
import cn.aldevia.mine.R;
import cn.aldevia.mine.event.UpdateUserInfoEvent;
import cn.aldevia.mine.setting.contract.ChangeMobileContract;
import cn.aldevia.mine.setting.presenter.ChangeMobilePresenterImpl;
import cn.aldevia.user.UserInfo;

import org.greenrobot.eventbus.EventBus;

public class ChangeMobileFragment extends BaseFragment<ChangeMobilePresenterImpl>
        implements ChangeMobileContract.View {
    @BindView(2131427820)
    CustomerToolBar toolBar;
    @BindView(2131427511)
    ClearEditText mEtAccount;
    @BindView(2131427587)
    ImageView mIvVerify;
    @BindView(2131427512)
    EditText mEtImageVerifyCode;
    @BindView(2131427513)
    EditText mEtVerifyCode;
    @BindView(2131427414)
    Button mBtnVerify;
    @BindView(2131427413)
    Button mBtnSubmit;
    /**
     * Runs the verify button's countdown after a code is sent; it is cancelled and dropped in
     * onDestroyView.
     */
    private CountDownUtils countDownTimer;
    private ButtonEnableUtil mCheckButtonEnable;

    /**
     * Set by ButtonEnableUtil when both the account field and the code field hold text. It is one
     * of the conditions in isSubmitEnabled.
     */
    private boolean mIsHasContent;
    private String imageVerifyCode;
    private String numberVerifyCode;
    private String phone;
    /**
     * Captured at submit time and read by changedMobilePhoneResult.
     */
    private String submittedPhone;

    public static ChangeMobileFragment newInstance() {
        return new ChangeMobileFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_mobile;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        toolBar.setOnLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivityAsFragmentActivity().popBackStack();
            }
        });
        mEtAccount.addTextChangedListener(new PhoneTextWatcher(mEtAccount));
        // Places the cursor at the trimmed text length, which is the end of the text when there
        // are no trailing spaces.
        mEtAccount.setSelection(mEtAccount.getText().toString().trim().length());

        ViewUtil.setDefaultEditTextDrawableColorTint(mEtAccount, mEtVerifyCode, mEtImageVerifyCode);
        mEtAccount.setClearDrawableColorTint(StyleHelper.getInstance().getPrimaryColor());


        mEtAccount.addTextChangedListener(new AccountTextWatcher());
        mEtImageVerifyCode.addTextChangedListener(new VerifyCodeTextWatcher());
        mEtVerifyCode.addTextChangedListener(new VerifyCodeTextWatcher());
        countDownTimer = new CountDownUtils(getActivity(), mBtnVerify)
                .setInitTextColorState(getResources().getColorStateList(R.color.selector_verify_color))
                .setInitText(getResources().getString(R.string.verify_button));

        mCheckButtonEnable = new ButtonEnableUtil(mBtnSubmit);
        mCheckButtonEnable.addEditText(mEtAccount, mEtVerifyCode);
        // On each content report, submit is enabled only if isSubmitEnabled also finds an
        // 11-character number and a 6-character code.
        mCheckButtonEnable.setListener(new ButtonEnableUtil.EditTextChangeListener() {
            @Override
            public void allHasContent(boolean isHasContent) {
                mIsHasContent = isHasContent;
                mBtnSubmit.setEnabled(isSubmitEnabled());
            }
        });
    }

    @Nullable
    @Override
    protected ChangeMobilePresenterImpl createPresenter() {
        return new ChangeMobilePresenterImpl(this);
    }

    @Override
    public void getVerifyCodeResult(@NonNull Result<Boolean> value) {
        if (value.isSuccess()) {
            // The countdown starts only when the reply reports success.
            countDownTimer.start();
        } else {
            showTipMsg(value.msg);
        }
    }

    @Override
    public void getImageVerifyCodeResult(@NonNull Result<Bitmap> result) {
        if (result.isSuccess()) {
            mIvVerify.setImageBitmap(result.result);
        } else {
            showTipMsg(result.msg);
        }
    }

    @Override
    public void changedMobilePhoneResult(@NonNull Result<Boolean> result) {
        if (result.isSuccess()) {
            showTipMsg(R.string.change_mobile_success);
            UserInfo user = UserInfo.getCurrentUserInfo();
            // submittedPhone holds the number sent with the change request, so later edits do
            // not affect it. The cached user is saved and the event is posted before
            // leaving, so other screens see the new number.
            user.setMobile(this.submittedPhone);
            UserInfo.saveCurrentUserInfo(user);
            EventBus.getDefault().post(new UpdateUserInfoEvent(user));
            getActivityAsFragmentActivity().popBackStack();
        } else {
            showTipMsg(result.msg);
        }
    }

    @Override
    public void setImageVerifyCodeVisible(boolean isVisible) {
        // The tip appears only when the image code becomes required, so AccountTextWatcher's hide
        // call shows no message.
        if (isVisible) {
            showTipMsg(R.string.hint_input_image_verify_code);
        }
        mEtImageVerifyCode.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mIvVerify.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @OnClick({2131427414, 2131427587, 2131427413})
    public void onViewClicked(View view) {
        // Reads every field first, so each branch uses the current input; imageVerifyCode is null
        // when its field is blank.
        prepareRequestParams();
        int id = view.getId();
        if (id == R.id.btn_change_mobile_verify) {
            getPresenter().getVerifyCode(phone, imageVerifyCode);
        } else if (id == R.id.iv_change_mobile_image_verify_code) {
            getPresenter().getImageVerifyCode(phone);
        } else if (id == R.id.btn_change_mobile_submit) {
            // On a validation failure, isInputValid marks the bad field and shows a tip, and no
            // request is sent.
            if (isInputValid()) {
                submittedPhone = phone;
                getPresenter().changedMobilePhone(phone, numberVerifyCode);
            }
            mBtnSubmit.requestFocusFromTouch();
        }
    }

    private class VerifyCodeTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit to either code field clears the error marking that isInputValid sets.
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
            mEtAccount.setSelected(false);
            // Spaces are stripped before the phone check, so the verify button's state depends
            // only on the characters that remain.
            String account = s.toString().replace(" ", "");
            mBtnVerify.setEnabled(InputVerifyUtil.matchesPhoneNumber(account));
            // Changing the number hides the image code views and empties that field, because an
            // image code is requested for a specific phone number.
            setImageVerifyCodeVisible(false);
            mEtImageVerifyCode.setText("");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a running countdown so it no longer updates the button of a destroyed view;
        // nulling the field makes a repeated call skip this block.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Example: "123 4567 8901" becomes "12345678901". A blank image code field gives null, so the
     * presenter receives no image code.
     */
    private void prepareRequestParams() {
        phone = mEtAccount.getText().toString().replace(" ", "");
        numberVerifyCode = mEtVerifyCode.getText().toString().trim();
        imageVerifyCode = mEtImageVerifyCode.getText().toString().trim();
        imageVerifyCode = TextUtils.isEmpty(imageVerifyCode) ? null : imageVerifyCode;
    }

    /**
     * Checks the phone first and then the code, stopping at the first failure so that only one
     * field is marked.
     */
    private boolean isInputValid() {
        prepareRequestParams();
        if (!InputVerifyUtil.matchesPhoneNumber(phone)) {
            mEtAccount.setSelected(true);
            showTipMsg(getString(R.string.error_mobile_phone));
            return false;
        }

        if (!InputVerifyUtil.matchesValidateCode(numberVerifyCode)) {
            mEtVerifyCode.setSelected(true);
            showTipMsg(getString(R.string.number_verify_code_error));
            return false;
        }
        return true;
    }

    /**
     * Example: "123 4567 8901" with code "123456" meets both lengths (11 and 6), while a 5-digit
     * code keeps submit disabled.
     */
    private boolean isSubmitEnabled() {
        prepareRequestParams();
        return mIsHasContent &&
                numberVerifyCode.length() == 6 &&
                phone.length() == 11;
    }
}
