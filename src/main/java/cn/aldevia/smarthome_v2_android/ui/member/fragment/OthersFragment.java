/*
 * Shows one member of a home and lets the current user act on that member through MemberPresenter.
 * initView reads the arguments written by newInstance and uses three flags to decide which rows
 * and which button appear, then asks for the member's shared devices. Each request first shows a
 * loading indicator; the answer comes back to the inner MemberViewImpl, which hides it and updates
 * the fields and views. mPendingRemark and mSharedDeviceIds carry state from the click handlers to
 * those callbacks. A device assignment returns through onActivityResult, which reloads the device
 * count.
 */
package cn.aldevia.smarthome_v2_android.ui.member.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.entity.family.HomeUser;
import cn.aldevia.smarthome_v2_android.event.UpdateRemarkEvent;
import cn.aldevia.smarthome_v2_android.helper.UserInfoHelper;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.member.contract.MemberContract;
import cn.aldevia.smarthome_v2_android.ui.member.presenter.MemberPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 成员详情: one member of the home with their house role, remark and the devices shared with them.
 * An admin may rename (remark) a member, choose the devices shared with a non-admin member and
 * remove them; a member who is not admin may leave the home from their own page.
 */
public class OthersFragment extends BaseFragment<MemberPresenter> {

    /**
     * Bundle keys, used by newInstance to write the arguments and by initView to read them back.
     */
    private static final String USER = "user";
    private static final String IS_SELF = "isSelf";
    private static final String IS_SELF_ADMIN = "isSelfAdmin";
    private static final String HOME_ID = "homeId";
    /**
     * Passed to showHideWithTarget when opening the device picker and matched in onActivityResult,
     * so only that screen's OK result triggers a reload.
     */
    private static final int REQUEST_CODE_ASSIGN_DEVICES = 0x101;

    /**
     * The member being shown; a successful remark change is written into this object so that
     * showName reflects it.
     */
    private HomeUser mUser;
    /**
     * mIsSelf: the member shown is the current user. mIsSelfAdmin: the current user is an admin.
     * Together with mUser.isAdmin() they choose every row and button.
     */
    private boolean mIsSelf;
    private boolean mIsSelfAdmin;
    private String mHomeId;
    /**
     * Holds the remark typed in the dialog until the setRemark callback applies it, because that
     * callback does not use its data argument.
     */
    private String mPendingRemark;
    /**
     * Rebuilt by each getSharedDevices callback. A copy is handed to AssignDevicesFragment, so the
     * picker's list is separate from this one.
     */
    private final ArrayList<String> mSharedDeviceIds = new ArrayList<>();

    private TextView mTvName;
    private TextView mTvRemark;
    private TextView mTvDevices;

    /**
     * Arguments go into a Bundle so that initView can read them after the fragment is recreated;
     * HomeUser has to be Serializable for putSerializable.
     */
    public static OthersFragment newInstance(HomeUser user, boolean isSelf, boolean isSelfAdmin, String homeId) {
        OthersFragment fragment = new OthersFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(USER, user);
        bundle.putBoolean(IS_SELF, isSelf);
        bundle.putBoolean(IS_SELF_ADMIN, isSelfAdmin);
        bundle.putString(HOME_ID, homeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_others;
    }

    @Override
    protected MemberPresenter createPresenter() {
        // The presenter reports to the inner MemberViewImpl, so its callbacks reach this
        // fragment's fields and views.
        return new MemberPresenter(new MemberViewImpl());
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments or a user the view stays as inflated: no listeners are attached and no
        // devices are requested.
        if (args == null) {
            return;
        }
        mUser = (HomeUser) args.getSerializable(USER);
        mIsSelf = args.getBoolean(IS_SELF);
        mIsSelfAdmin = args.getBoolean(IS_SELF_ADMIN);
        mHomeId = args.getString(HOME_ID);
        if (mUser == null) {
            return;
        }

        CustomerToolBar toolBar = rootView.findViewById(R.id.toolbar_smart_home);
        // The toolbar's left item only closes this fragment.
        toolBar.setOnLeftItemClick(v -> finishFragment());
        ImageView ivAvatar = rootView.findViewById(R.id.iv_home_manager_avatar);
        TextView tvHomeIdentify = rootView.findViewById(R.id.tv_home_identify);
        TextView tvIdentify = rootView.findViewById(R.id.tv_identify);
        TextView tvPhone = rootView.findViewById(R.id.tv_phone);
        mTvName = rootView.findViewById(R.id.tv_name);
        mTvRemark = rootView.findViewById(R.id.tv_remark);
        mTvDevices = rootView.findViewById(R.id.tv_devices);
        View layoutRemark = rootView.findViewById(R.id.layout_remark);
        View layoutDevices = rootView.findViewById(R.id.layout_devices);
        Button btnRemove = rootView.findViewById(R.id.btn_remove);

        // The house role sets both the avatar and the identity label.
        UserInfoHelper.getInstance().setUserHouseIdentityRole(mUser.getHouseRole(), ivAvatar, tvHomeIdentify);
        tvIdentify.setVisibility(mUser.isAdmin() ? View.VISIBLE : View.GONE);
        tvPhone.setText(mUser.getPhone());
        showName();

        // Only an admin names others; the remark is how the member is shown in this home.
        layoutRemark.setVisibility(mIsSelfAdmin && !mIsSelf ? View.VISIBLE : View.GONE);
        // The listener is attached even when the row is hidden; a GONE view receives no taps.
        layoutRemark.setOnClickListener(v -> showRemarkDialog());

        // Admins see every device, so devices are chosen only for members who are not admins.
        boolean manageDevices = mIsSelfAdmin && !mIsSelf && !mUser.isAdmin();
        layoutDevices.setVisibility(manageDevices || mIsSelf ? View.VISIBLE : View.GONE);
        layoutDevices.setClickable(manageDevices);
        layoutDevices.setOnClickListener(v -> {
            // The lambda checks manageDevices again, so a tap on one's own device row opens
            // nothing.
            if (manageDevices) {
                // The picker gets its mode, the member id, a copy of the current ids and the home
                // id; this fragment and the request code are passed so the result comes back to
                // onActivityResult.
                getActivityAsFragmentActivity().showHideWithTarget(AssignDevicesFragment.newInstance(AssignDevicesFragment.FROM_MEMBER,
                        mUser.getUserId(), new ArrayList<>(mSharedDeviceIds), mHomeId), this, REQUEST_CODE_ASSIGN_DEVICES);
            }
        });

        // Three cases: an admin viewing a non-admin member can remove them; a non-admin viewing
        // themselves can quit; every other pairing hides the button. Removing and quitting both
        // call removeMember with mUser's id and differ only in the wording shown.
        if (mIsSelfAdmin && !mIsSelf && !mUser.isAdmin()) {
            btnRemove.setVisibility(View.VISIBLE);
            btnRemove.setText(R.string.home_manager_remove_member);
            btnRemove.setOnClickListener(v -> confirmRemove(R.string.member_manager_remove_member));
        } else if (mIsSelf && !mIsSelfAdmin) {
            btnRemove.setVisibility(View.VISIBLE);
            btnRemove.setText(R.string.member_manager_quit_home);
            btnRemove.setOnClickListener(v -> confirmRemove(R.string.home_manager_quit_home_title));
        } else {
            btnRemove.setVisibility(View.GONE);
        }

        loadSharedDevices();
    }

    /**
     * Admins are shown the all-devices text and no request is sent. An empty home id sends no
     * request either and leaves the row text as inflated. Otherwise the loading indicator stays up
     * until a callback hides it.
     */
    private void loadSharedDevices() {
        if (mUser.isAdmin()) {
            mTvDevices.setText(R.string.member_all_devices);
            return;
        }
        if (!TextUtils.isEmpty(mHomeId)) {
            showLoading();
            getPresenter().getSharedDevices(mHomeId, mUser.getUserId());
        }
    }

    /**
     * A non-empty remark replaces the display name; otherwise the name comes from CommonUtil using
     * the nickname and phone, and the remark row shows an empty string.
     */
    private void showName() {
        String name = CommonUtil.getUserNickName(getActivity(), mUser.getNickname(), mUser.getPhone());
        mTvName.setText(TextUtils.isEmpty(mUser.getRemark()) ? name : mUser.getRemark());
        mTvRemark.setText(TextUtils.isEmpty(mUser.getRemark()) ? "" : mUser.getRemark());
    }

    private void showRemarkDialog() {
        View view = getLayoutInflater().inflate(R.layout.item_set_nickname_dialog, null);
        final EditText etName = view.findViewById(R.id.et_name);
        // The input is limited to 10 characters and pre-filled with the current remark.
        etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        etName.setText(mUser.getRemark());
        etName.setHint(R.string.member_input_remark_tip);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.member_set_remark)
                .setView(view)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    String remark = etName.getText().toString().trim();
                    // A blank or all-space remark only shows the hint as a tip; the dialog still
                    // closes on its positive button, so a remark cannot be cleared here.
                    if (TextUtils.isEmpty(remark)) {
                        showTipMsg(getString(R.string.member_input_remark_tip));
                        return;
                    }
                    // Stored before the request so that the success callback can apply exactly
                    // this text.
                    mPendingRemark = remark;
                    showLoading();
                    getPresenter().setRemark(mHomeId, mUser.getUserId(), remark);
                })
                .create().show();
    }

    /**
     * messageRes selects the remove or the quit wording; the confirm action is the same
     * removeMember call in both cases.
     */
    private void confirmRemove(int messageRes) {
        new AlertDialog.Builder(getActivity())
                .setMessage(messageRes)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_confirm, (dialog, which) -> {
                    showLoading();
                    getPresenter().removeMember(mHomeId, mUser.getUserId());
                })
                .create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or other result leaves the current count and ids as they are.
        if (requestCode == REQUEST_CODE_ASSIGN_DEVICES && resultCode == Activity.RESULT_OK) {
            loadSharedDevices();
        }
    }

    /**
     * Overrides four of MemberContract.ViewImpl's callbacks; each one hides the loading indicator
     * first, because every request showed it.
     */
    private class MemberViewImpl extends MemberContract.ViewImpl {

        @Override
        public void getSharedDevices(List<SHBaseDevice> devices) {
            OthersFragment.this.hideLoading();
            // Clearing first keeps ids from piling up across reloads. Example: three devices give
            // three ids, and the row shows the format string filled with 3.
            mSharedDeviceIds.clear();
            for (SHBaseDevice device : devices) {
                mSharedDeviceIds.add(device.getDeviceId());
            }
            mTvDevices.setText(getString(R.string.member_shared_devices_format, mSharedDeviceIds.size()));
        }

        /**
         * The data argument is not used. The remark is written to the local user and, when
         * present, to the cached member of the current home; the name is then redrawn and an
         * UpdateRemarkEvent is posted so other subscribers can update the same member.
         */
        @Override
        public void setRemark(String data) {
            OthersFragment.this.hideLoading();
            mUser.setRemark(mPendingRemark);
            HomeUser cached = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHomeMember(mUser.getUserId());
            if (cached != null) {
                cached.setRemark(mPendingRemark);
                HomeCacheManager.getInstance().getHomeCacheHelper().updateCurrentHomeMember(cached);
            }
            showName();
            EventBus.getDefault().post(new UpdateRemarkEvent(mUser.getUserId(), mPendingRemark));
            OthersFragment.this.showTipMsg(getString(R.string.member_set_remark_success));
        }

        @Override
        public void removeMember(String data) {
            OthersFragment.this.hideLoading();
            // Quitting the home closes the whole activity; removing someone else only closes this
            // fragment and returns to the previous screen.
            if (mIsSelf) {
                OthersFragment.this.showTipMsg(R.string.home_manager_quit_home_success);
                finishActivity();
            } else {
                OthersFragment.this.showTipMsg(R.string.home_manager_remove_member_success);
                finishFragment();
            }
        }

        @Override
        public void onFailed(int code, String msg) {
            OthersFragment.this.hideLoading();
            OthersFragment.this.showTipMsg(msg);
        }
    }
}
