/*
 * Shows a QR code that invites someone into a home, granting authority "RW" on each device id
 * passed in the arguments. onResume reuses the loaded home or asks the presenter for it. The
 * presenter answers through mViewImpl: showTargetHomeInfo stores the home and calls createQrCode,
 * which requests the invitation bitmap that inviteByQrCode loads into the image view. Any failure
 * swaps the code group for the empty view, whose click retries the home lookup. A matching sticky
 * "add" member event replaces this screen with a six-second success countdown, and the toolbar
 * link hands the same device ids to the phone invitation screen.
 */
package cn.aldevia.smarthome_v2_android.ui.member.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;
import cn.aldevia.smarthome_v2_android.entity.home.SHHome;
import cn.aldevia.smarthome_v2_android.event.HomeMemberChangedEvent;
import cn.aldevia.smarthome_v2_android.ui.member.contract.InviteMemberContract;
import cn.aldevia.smarthome_v2_android.ui.member.model.SHDeviceAuthority;
import cn.aldevia.smarthome_v2_android.ui.member.presenter.InviteMemberPresenter;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InviteByCodeFragment extends BaseFragment<InviteMemberPresenter> {

    /**
     * Bundle keys. The home id uses the literal "homeId" in both newInstance and initView, so the
     * two must change together.
     */
    private static final String DEVICE_ID_LIST = "deviceIdList";
    private static final String TYPE_IDENTIFY = "typeIdentify";

    @BindView(R.id.toolbar_smart_home)
    CustomerToolBar mToolbar;
    @BindView(R.id.iv_invite_code_qr_code)
    ImageView mIvCode;
    @BindView(R.id.tv_invite_code_switch_phone_invite)
    TextView mTvPhoneInvite;
    @BindView(R.id.group_invite_code)
    Group mGroupView;
    @BindView(R.id.empty_view_assign_device)
    CommonEmptyView mEmptyView;

    private ArrayList<String> mDeviceIds;
    private String mHomeId;
    /**
     * Stays null until the presenter returns a home. Once set, onResume builds the code from it
     * without fetching again.
     */
    private SHHome mHome;

    public static InviteByCodeFragment newInstance(ArrayList<String> deviceIds, String homeId) {
        InviteByCodeFragment fragment = new InviteByCodeFragment();
        Bundle arguments = new Bundle();
        arguments.putStringArrayList(DEVICE_ID_LIST, deviceIds);
        arguments.putString("homeId", homeId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite_by_code;
    }

    protected InviteMemberPresenter createPresenter() {
        // Every result of getHomeInfo and inviteByQrCode comes back through the callbacks of
        // mViewImpl.
        return new InviteMemberPresenter(mViewImpl);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Without arguments the method returns before the toolbar, the empty view's retry and the
        // event subscription are set up.
        if (getArguments() == null) {
            return;
        }
        mDeviceIds = getArguments().getStringArrayList(DEVICE_ID_LIST);
        mHomeId = getArguments().getString("homeId");
        mToolbar.setCenterText(R.string.invite_member_title);
        int res = SmartHomeUtil.getDrawableResId("RES_IMG_HOME_LOAD_FAILED");
        // The click listener ignores which view or source fired and always reloads the home info,
        // so this view doubles as the retry button after onFailed.
        mEmptyView.registerClickView(1)
                .setEmptyImage(res)
                .setEmptyText(R.string.load_failed)
                .setActionLightStyle()
                .setLargetActionVisibility(View.GONE)
                .setOnViewClickListener(new CommonEmptyView.OnViewClickListener() {
                    @Override
                    public void onViewClick(View v, int viewType, int clickSource) {
                        getHomeInfo();
                    }
                });

        // Paired with the unregister in onDestroyView. Because the subscriber is sticky, an "add"
        // event posted before this call is still delivered right after it.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, for example when coming back from the phone screen, so each return
        // requests a fresh invitation code.
        if (mHome != null) {
            createQrCode(mHome);
        } else {
            getHomeInfo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void getHomeInfo() {
        // The matching hideLoading happens in the inviteByQrCode or onFailed callback.
        showLoading();
        mPresenter.getHomeInfo(mHomeId);
    }

    @OnClick({R.id.toolbar_left_item, 2131428083, R.id.tv_invite_code_switch_phone_invite})
    public void onViewClicked(View view) {
        // Only the back item and the phone link have cases. Any other bound id falls through to
        // default and does nothing.
        switch (view.getId()) {
            case R.id.toolbar_left_item:
                finishFragment();
                break;
            case R.id.tv_invite_code_switch_phone_invite:
                // Only the device ids travel on; the phone screen reads its home id from the home
                // cache.
                getActivityAsFragmentActivity()
                        .showHideFragment(InviteByPhoneFragment.newInstance(mDeviceIds));
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void addHomeMemberEvent(HomeMemberChangedEvent event) {
        // Ignores the event unless this fragment is the current one. The sticky event then stays
        // posted, so it can still be handled later.
        if (getActivity() == null ||
                !(getActivityAsFragmentActivity().getCurrentFragment() instanceof InviteByCodeFragment)) {
            return;
        }
        if ("add".equals(event.type) &&
                TextUtils.equals(event.home_id, mHome != null ? mHome.getId() : mHomeId)) {
            getActivityAsFragmentActivity()
                    .showHideFragment(InviteSuccessFragment.newInstance("成员已接收您的邀请, 成功加入您的家庭", 6));
            // Removing the sticky event stops it from being delivered again to a later subscriber.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    private void createQrCode(@NonNull SHHome home) {
        // Showing the group before the request undoes the visibility change that onFailed made, so
        // a retry starts clean.
        mGroupView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        final String homeId = home.getId();
        final String homeName = home.getName();
        List<SHDeviceAuthority> authorities = new ArrayList<>();
        // Example: ids ["a","b"] become two authorities, ("a","RW") and ("b","RW").
        for (String deviceId : mDeviceIds) {
            SHDeviceAuthority authority = new SHDeviceAuthority(deviceId, "RW");
            authorities.add(authority);
        }
        //TODO 确认 userType
        final int userType = 3;
        showLoading();
        // The host activity is cast to AppCompatActivity, which throws ClassCastException if the
        // host is any other type.
        mPresenter.inviteByQrCode((AppCompatActivity) getActivity(), homeId, homeName, userType, "HID", false, authorities);
    }

    private InviteMemberContract.ViewImpl mViewImpl = new InviteMemberContract.ViewImpl() {
        @Override
        public void inviteByQrCode(Bitmap qrCodeBitmap) {
            InviteByCodeFragment.this.hideLoading();
            // The bitmap is handed to Glide for mIvCode only while the fragment is not detached.
            if (!isDetached()) {
                Glide.with(mIvCode)
                        .load(qrCodeBitmap)
                        .into(mIvCode);
            }
        }

        @Override
        public void onFailed(int errorCode, String error) {
            InviteByCodeFragment.this.hideLoading();
            // INVISIBLE keeps the group's layout space while the empty view covers it.
            mGroupView.setVisibility(View.INVISIBLE);
            mEmptyView.setVisibility(View.VISIBLE);
        }

        @Override
        public void showTargetHomeInfo(SHHome home) {
            // The home is stored even when null, so the next onResume fetches again instead of
            // reusing it.
            mHome = home;
            if (home != null) {
                createQrCode(home);
            } else {
                onFailed(0, "加载失败");
            }
        }
    };
}
