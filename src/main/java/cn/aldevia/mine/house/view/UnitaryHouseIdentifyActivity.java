/*
 * Form screen for certifying a house. initView prefills the phone, prepares the code countdown and
 * lets ButtonEnableUtil track the five inputs. The house arrives from SelectHouseActivity as a
 * SelectHouseEvent and is kept in mHouseId, and the submit button needs both full inputs and that
 * id. A code can be requested only after a house is chosen. submit validates every field, calls
 * applyHouseCertification, and then showApplyResult looks up the new record to pick the success
 * page or a pending tip.
 */
package cn.aldevia.mine.house.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.ButtonEnableUtil;
import cn.aldevia.base.utils.CountDownUtils;
import cn.aldevia.base.utils.IdcardUtils;
import cn.aldevia.base.utils.InputVerifyUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.mine.R;
import cn.aldevia.mine.R2;
import cn.aldevia.mine.bridge.IdentityType;
import cn.aldevia.mine.event.RefreshSortedHouseIdentifyEvent;
import cn.aldevia.mine.event.SelectHouseEvent;
import cn.aldevia.mine.house.model.HouseIdentify;
import cn.aldevia.mine.manager.IdentifyManager;
import cn.aldevia.user.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 房屋认证（统一审核）：填写姓名、身份证号和手机号，选择项目和房屋，获取短信验证码后提交。
 * 认证立即通过时进入加入房屋成功页，否则提示等待审核并关闭
 */
public class UnitaryHouseIdentifyActivity extends BaseActivity {

    /**
     * 申请人在房屋中的角色：业主
     */
    private static final int HOUSE_ROLE_OWNER = 1;
    /**
     * 审核方式：与商业版房屋认证相同
     */
    private static final int CERTIFICATE_APPLY_TYPE = 1;
    /**
     * Zone prefix sent with the phone number when a verification code is requested.
     */
    private static final String PHONE_ZONE = "+86";

    @BindView(R2.id.top_toolbar)
    CustomerToolBar mTopToolbar;
    @BindView(R2.id.et_unitary_user_name)
    EditText mEtUserName;
    @BindView(R2.id.et_unitary_identity_id)
    EditText mEtIdentityId;
    @BindView(R2.id.et_unitary_phone)
    EditText mEtPhone;
    @BindView(R2.id.et_unitary_house_select)
    EditText mEtHouseSelect;
    @BindView(R2.id.et_unitary_verify_code)
    EditText mEtVerifyCode;
    @BindView(R2.id.btn_unitary_verify)
    Button mBtnVerify;
    @BindView(R2.id.btn_unitary_submit)
    Button mBtnSubmit;

    /**
     * Created in initView, started after a code has been sent, and cancelled in onDestroy.
     */
    private CountDownUtils mCountDown;
    /**
     * Last value reported by ButtonEnableUtil: true when all five fields have text.
     */
    private boolean mIsAllHasContent;
    /**
     * Null until the picker posts a SelectHouseEvent; it gates both the code request and the
     * submit button.
     */
    private String mHouseId;

    public static Intent buildIntent(Context context) {
        return new Intent(context, UnitaryHouseIdentifyActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unitary_house_identify;
    }

    @Override
    public void initView() {
        // Registered before the picker can be opened, so the event it posts is received; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        mTopToolbar.setOnLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 房屋只能通过选择页填写
        mEtHouseSelect.setFocusable(false);
        UserInfo info = UserInfo.getCurrentUserInfo();
        // With no user info or no stored mobile, the phone field is left empty for the user to
        // fill.
        if (info != null && !TextUtils.isEmpty(info.getMobile())) {
            mEtPhone.setText(info.getMobile());
        }
        mCountDown = new CountDownUtils(this, mBtnVerify)
                .setInitTextColorState(getResources().getColorStateList(R.color.selector_verify_color))
                .setInitText(getString(R.string.verify_button));

        ButtonEnableUtil buttonEnableUtil = new ButtonEnableUtil(mBtnSubmit);
        // The house field counts as content too, but its text changes only in onSelectHouseResult.
        buttonEnableUtil.addEditText(mEtUserName, mEtIdentityId, mEtPhone, mEtHouseSelect, mEtVerifyCode);
        buttonEnableUtil.setListener(new ButtonEnableUtil.EditTextChangeListener() {
            @Override
            public void allHasContent(boolean isHasContent) {
                mIsAllHasContent = isHasContent;
                setBtnSubmitEnable();
            }
        });
        // Runs once up front: with mIsAllHasContent false and mHouseId null, the button starts
        // disabled.
        setBtnSubmitEnable();
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        // There is no presenter; every request goes straight from this activity through
        // IdentifyManager.
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mCountDown != null) {
            mCountDown.cancel();
        }
    }

    /**
     * MAIN thread mode lets the handler touch views even when the event is posted from another
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectHouseResult(SelectHouseEvent event) {
        // 房屋变了，已获取的验证码作废
        if (!TextUtils.equals(mHouseId, event.houseId)) {
            // For example, choosing the same house again keeps the typed code, while choosing
            // another house clears it.
            mEtVerifyCode.setText("");
        }
        mHouseId = event.houseId;
        // mHouseId is set before setText, so any submit-state update triggered by the text change
        // already sees the new house. Commas in houseName become dashes: projectName "P" with
        // houseName "A,3,101" shows "P，A-3-101".
        mEtHouseSelect.setText(event.projectName + "，" + event.houseName.replace(",", "-"));
    }

    @OnClick({R2.id.et_unitary_house_select, R2.id.btn_unitary_verify, R2.id.btn_unitary_submit})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.et_unitary_house_select) {
            // 先选项目，再进入该项目的房屋选择
            startActivity(SelectHouseActivity.buildSelectProjectIntent(this, true));
        } else if (id == R.id.btn_unitary_verify) {
            getVerifyCode();
        } else if (id == R.id.btn_unitary_submit) {
            if (isInputValid()) {
                submit();
            }
        }
    }

    private void getVerifyCode() {
        // The code request is keyed by house id, so it is refused until a house is chosen.
        if (TextUtils.isEmpty(mHouseId)) {
            showTipMsg(getString(R.string.house_identify_select_house_first));
            return;
        }
        String phone = getPhone();
        if (!InputVerifyUtil.matchesPhoneNumber(phone)) {
            showTipMsg(getString(R.string.error_mobile_phone));
            return;
        }
        showLoading();
        IdentifyManager.getInstance().getHouseIdentityVerify(mHouseId, phone, PHONE_ZONE, new OnResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                // The countdown starts only after the server has accepted the request.
                mCountDown.start();
            }

            @Override
            public void onFailed(int code, String msg) {
                hideLoading();
                showTipMsg(msg);
            }
        });
    }

    private void submit() {
        showLoading();
        // Captured in a final local, so the success handler passes on the house that was submitted
        // even if mHouseId changes while the request runs.
        final String houseId = mHouseId;
        IdentifyManager.getInstance().applyHouseCertification(true, houseId, null, null,
                IdentityType.ID_CARD, getIdentityId(), getUserName(), CERTIFICATE_APPLY_TYPE,
                mEtVerifyCode.getText().toString().trim(), HOUSE_ROLE_OWNER, getPhone(),
                new OnResponseCallback<String>() {
                    @Override
                    public void onSuccess(String certificationId) {
                        // Loading stays on here; showApplyResult hides it after its follow-up
                        // query.
                        showApplyResult(certificationId, houseId);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        hideLoading();
                        showTipMsg(msg);
                    }
                });
    }

    /**
     * 查询新申请的认证记录：已通过则进入加入房屋成功页，否则提示等待审核
     */
    private void showApplyResult(final String certificationId, final String houseId) {
        IdentifyManager.getInstance().getHouseCertification(new OnResponseCallback<List<List<HouseIdentify>>>() {
            @Override
            public void onSuccess(List<List<HouseIdentify>> result) {
                hideLoading();
                // Every item in every group is compared with the new id; if several match, the
                // last one wins.
                HouseIdentify applied = null;
                for (List<HouseIdentify> list : result) {
                    for (HouseIdentify item : list) {
                        if (TextUtils.equals(item.getId(), certificationId)) {
                            applied = item;
                        }
                    }
                }
                EventBus.getDefault().post(new RefreshSortedHouseIdentifyEvent());
                // A record that is missing, or whose status is anything but 1, ends in the
                // submitted tip instead of the success page.
                if (applied != null && applied.getStatus() == 1) {
                    startActivity(HouseIdentitySuccessfullyActivity.buildIntent(UnitaryHouseIdentifyActivity.this,
                            houseId, applied.getHouseFullName()));
                } else {
                    showTipMsg(getString(R.string.house_identify_submitted));
                }
                // Once the application itself has succeeded, the form closes on every outcome.
                finish();
            }

            @Override
            public void onFailed(int code, String msg) {
                hideLoading();
                EventBus.getDefault().post(new RefreshSortedHouseIdentifyEvent());
                // The application already succeeded, so a failed lookup still reports it as
                // submitted.
                showTipMsg(getString(R.string.house_identify_submitted));
                finish();
            }
        });
    }

    private boolean isInputValid() {
        String name = getUserName();
        // The checks run in order and stop at the first failure; for example, "Li3" is rejected
        // here for its digit.
        if (InputVerifyUtil.hasSpecialCodeExceptBlank(name) || InputVerifyUtil.hasDigit(name)) {
            showTipMsg(getString(R.string.name_contains_special_character));
            return false;
        }
        // Catches names that are empty or made only of spaces, since these are empty once every
        // space is removed.
        if (name.replace(" ", "").length() == 0) {
            showTipMsg(getString(R.string.name_invalid));
            return false;
        }
        if (!IdcardUtils.getInstance().isValidatedAllIdcard(getIdentityId())) {
            showTipMsg(getString(R.string.identity_id_invalid));
            return false;
        }
        if (!InputVerifyUtil.matchesPhoneNumber(getPhone())) {
            showTipMsg(getString(R.string.error_mobile_phone));
            return false;
        }
        if (!InputVerifyUtil.matchesValidateCode(mEtVerifyCode.getText().toString().trim())) {
            showTipMsg(getString(R.string.number_verify_code_error));
            return false;
        }
        return true;
    }

    private void setBtnSubmitEnable() {
        // Both are needed: a picked house with an empty field, or full fields without a picked
        // house, keep the button disabled.
        mBtnSubmit.setEnabled(mIsAllHasContent && !TextUtils.isEmpty(mHouseId));
    }

    private String getUserName() {
        // Returned untrimmed; isInputValid strips spaces only for its emptiness check, and submit
        // sends the name as typed.
        return mEtUserName.getText().toString();
    }

    private String getIdentityId() {
        return mEtIdentityId.getText().toString().trim();
    }

    private String getPhone() {
        // All spaces are removed, not just the ends: "138 0000 0000" becomes "13800000000".
        return mEtPhone.getText().toString().replace(" ", "");
    }
}
