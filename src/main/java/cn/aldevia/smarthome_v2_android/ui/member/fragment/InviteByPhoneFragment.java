/*
 * Collects a phone number and sends a home invitation for the device ids passed in the arguments.
 * The invite button stays disabled until the field has text. A tap validates the trimmed number
 * and shows a tip if it is invalid; otherwise it calls the presenter with the current home from
 * the cache. Success swaps to InviteSuccessFragment with a three-second countdown, and failure
 * shows the presenter's error text.
 */
package cn.aldevia.smarthome_v2_android.ui.member.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.InputVerifyUtil;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.ui.member.contract.InviteMemberContract;
import cn.aldevia.smarthome_v2_android.ui.member.presenter.InviteMemberPresenter;

import java.util.ArrayList;
import java.util.List;

public class InviteByPhoneFragment extends BaseFragment<InviteMemberPresenter> {
    private static final String DEVICE_ID = "deviceIds";

    @BindView(R.id.btn_invite)
    Button mBtnInvite;
    @BindView(R.id.et_phone_number)
    EditText mEtPhoneNumber;

    private List<String> mDeviceIds;

    public static InviteByPhoneFragment newInstance(ArrayList<String> deviceIds) {
        InviteByPhoneFragment fragment = new InviteByPhoneFragment();
        Bundle arguments = new Bundle();
        arguments.putStringArrayList(DEVICE_ID, deviceIds);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite_by_phone;
    }

    @Override
    protected InviteMemberPresenter createPresenter() {
        return new InviteMemberPresenter(mViewImpl);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        if (getArguments() == null) {
            return;
        }
        mDeviceIds = getArguments().getStringArrayList(DEVICE_ID);
        // In the business project build, the button text is forced to white.
        if ("APP_PROJECT_BUSINESS".equals(SmartHomeApplication.getSmartHomeConfig().getAppProjectName())) {
            mBtnInvite.setTextColor(Color.WHITE);
        }
        // Starts disabled, and only onTextChanged enables it.
        mBtnInvite.setEnabled(false);
    }

    @OnTextChanged(R.id.et_phone_number)
    public void onTextChanged(CharSequence text) {
        // Whitespace-only input enables the button too; invite() trims it, and the phone check
        // then rejects it.
        mBtnInvite.setEnabled(!TextUtils.isEmpty(text));
    }

    @OnClick({R.id.toolbar_left_item, R.id.btn_invite})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left_item:
                finishFragment();
                break;
            case R.id.btn_invite:
                invite();
                break;
            default:
                break;
        }
    }

    private void invite() {
        // The home id is read at tap time from the cache, not from the arguments, so it follows
        // whichever home is current.
        String homeId = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHomeId();
        String phone = mEtPhoneNumber.getText().toString().trim();
        if (!InputVerifyUtil.matchesPhoneNumber(phone)) {
            showTipMsg(getString(R.string.please_input_validate_phone));
        } else {
            showLoading();
            // The loading indicator shown here is cleared in either inviteByPhone or onFailed.
            mPresenter.inviteByPhone(homeId, phone, mDeviceIds);
        }
    }

    private InviteMemberContract.ViewImpl mViewImpl = new InviteMemberContract.ViewImpl() {

        @SuppressLint("CheckResult")
        @Override
        public void inviteByPhone(String data) {
            super.inviteByPhone(data);
            InviteByPhoneFragment.this.hideLoading();
            // The 3 is the countdown length in seconds before the success screen navigates away.
            getActivityAsFragmentActivity()
                    .showHideFragment(InviteSuccessFragment.newInstance("已发送邀请等待对方确认", 3));
        }

        @Override
        public void onFailed(int errorCode, String error) {
            super.onFailed(errorCode, error);
            InviteByPhoneFragment.this.hideLoading();
            // The presenter's error string is shown unchanged.
            InviteByPhoneFragment.this.showTipMsg(error);
        }
    };
}
