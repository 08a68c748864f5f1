/*
 * Lets the user pick devices in a home to grant to a member, starting from the origin, user id,
 * preselected ids and home id given to newInstance. When the home is the current one the device
 * list comes straight from the device cache. Otherwise it is fetched through MemberPresenter and
 * bound when the callback arrives. In the invite flow the toolbar's right action passes the
 * checked ids on to the invite-by-code fragment. Otherwise it submits them as "RW" authorities,
 * reports RESULT_OK to the target fragment on success and closes. A second presenter reports
 * external-device bindings, which are counted down until all have answered.
 */
package cn.aldevia.smarthome_v2_android.ui.member.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.base.widgets.CustomerToast;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHExtDevice;
import cn.aldevia.smarthome_v2_android.ui.homelink.contract.HomeLinkContract;
import cn.aldevia.smarthome_v2_android.ui.homelink.presenter.HomeLinkPresenter;
import cn.aldevia.smarthome_v2_android.ui.member.adapter.AssignDevicesMultiSelectedNewAdapter;
import cn.aldevia.smarthome_v2_android.ui.member.contract.MemberContract;
import cn.aldevia.smarthome_v2_android.ui.member.model.SHDeviceAuthority;
import cn.aldevia.smarthome_v2_android.ui.member.presenter.MemberPresenter;
import cn.aldevia.smarthome_v2_android.utils.widgets.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 指派部分设备Fragment
 */
public class AssignDevicesFragment extends BaseFragment<MemberPresenter> {

    /**
     * Stored under FROM. FROM_INVITE moves on to the invite step, and any other value submits the
     * selection.
     */
    public static final int FROM_INVITE = 0;
    public static final int FROM_MEMBER = 1;

    private static final String FROM = "from";
    private static final String DEVICE_IDS = "DEVICE_IDS";
    private static final String USER_ID = "USER_ID";

    /**
     * Ids whose external binding succeeded, collected by the binding callback before authorities
     * are built from them.
     */
    private List<String> mExtDeviceIds;

    /**
     * Bindings still awaited. Each success or failure callback lowers it by one, and reaching zero
     * ends the round.
     */
    private int mNeedBindCount;

    @BindView(R.id.toolbar)
    CustomerToolBar mToolbar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    CommonEmptyView mEmptyView;

    private int mFrom;
    private ArrayList<String> mDevIds;
    private String mUserId;
    private String mHomeId;

    private AssignDevicesMultiSelectedNewAdapter mDevicesAdapter;

    private HomeLinkPresenter mHomeLinkPresenter;

    /**
     * The ids are the devices to show as already chosen and may be null. The home id is stored
     * under the literal key "homeId".
     */
    public static AssignDevicesFragment newInstance(int from, String userId, ArrayList<String> ids, String homeId) {
        AssignDevicesFragment fragment = new AssignDevicesFragment();
        Bundle args = new Bundle();
        args.putInt(FROM, from);
        args.putString("homeId", homeId);
        args.putString(USER_ID, userId);
        args.putStringArrayList(DEVICE_IDS, ids);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_assign_devices;
    }

    @Override
    protected MemberPresenter createPresenter() {
        return new MemberPresenter(new MemberViewImpl());
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        // Without arguments the fields keep their defaults, so mFrom is 0, which equals
        // FROM_INVITE.
        if (getArguments() != null) {
            mFrom = getArguments().getInt(FROM);
            mDevIds = getArguments().getStringArrayList(DEVICE_IDS);
            mUserId = getArguments().getString(USER_ID);
            mHomeId = getArguments().getString("homeId");
        }

        // Created by hand here because createPresenter only supplies MemberPresenter.
        mHomeLinkPresenter = new HomeLinkPresenter(new HomeLinkViewImpl());

        // For the current home the cached list binds at once. For any other home, loading is shown
        // and getTargetHomeDevices later calls initView with the fetched list.
        if (HomeCacheManager.getInstance().getHomeCacheHelper().isCurrentHome(mHomeId)) {
            List<SHBaseDevice> devices = DeviceCacheManager.getInstance().getDeviceCacheHelper().getSourceListData();
            initView(devices);
        } else {
            showLoading();
            getPresenter().getTargetHomeDevices(mHomeId);
        }
    }

    @OnClick({R.id.toolbar_left_item, R.id.toolbar_right_item})
    public void onViewClicked(View view) {

        int id = view.getId();
        if (id == R.id.toolbar_left_item) {
            finishFragment();
        } else if (id == R.id.toolbar_right_item) {
            if (mFrom == FROM_INVITE) {
                // Nothing is submitted here. The next fragment receives the checked ids and the
                // home id.
                getActivityAsFragmentActivity().showHideFragment(InviteByCodeFragment.newInstance(getDeviceIds(), mHomeId));
            } else {
                // A false result means no request was sent, so the fragment closes at once.
                // Otherwise closing waits for the modifyDeviceAuthorities callback.
                if (!shareDevices()) {
                    finishFragment();
                }
            }
        }
    }

    /**
     * Returns false without a target fragment, because the success callback reports to it. It also
     * returns false when the home or user id is empty. It returns true only after a request has
     * been sent.
     */
    private boolean shareDevices() {

        if (getTargetFragment() == null) {
            return false;
        }

        List<String> devIds = getDeviceIds();

        boolean isHandle = false;
        if (!StringUtil.isEmpty(mHomeId) && !StringUtil.isEmpty(mUserId)) {
            List<SHDeviceAuthority> authorities = new ArrayList<>();
            // Example: checked devices A and B give (A, "RW") and (B, "RW"). An empty selection
            // still sends an empty list.
            for (String id : devIds) {
                SHDeviceAuthority authority = new SHDeviceAuthority(id, "RW");
                authorities.add(authority);
            }
            showLoading();
            getPresenter().modifyDeviceAuthorities(mHomeId, mUserId, false, authorities);
            isHandle = true;
        }
        return isHandle;
    }

    /**
     * Reached either from the lifecycle initView when the home is current, or from the presenter
     * callback with fetched devices.
     */
    private void initView(List<SHBaseDevice> devices) {

        mEmptyView
                .setEmptyImage(R.drawable.img_medium_n)
                .setEmptyText(R.string.home_mananger_has_no_devices)
                .setActionVisibility(View.GONE)
                .setLargetActionVisibility(View.GONE);

        mDevicesAdapter = new AssignDevicesMultiSelectedNewAdapter(getActivity());
        mDevicesAdapter.setNewData(devices);
        // The ids from the arguments go to the adapter so it can mark the existing selection.
        mDevicesAdapter.setExistDeviceIdList(mDevIds);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mDevicesAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        // A null or empty list hides the list and shows the empty view instead.
        if (CommonUtil.isCollectionEmpty(devices)) {
            mRecyclerView.setVisibility(View.INVISIBLE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }

        mToolbar.setCenterText(R.string.member_manager_select_devices_title);
        mToolbar.setRightItemVisibility(true);
        // The right item keeps its layout text except in the invite flow, where it reads as a next
        // step.
        if (mFrom == FROM_INVITE) {
            mToolbar.setRightItemText(R.string.next_step);
        }
    }

    @NonNull
    private ArrayList<String> getDeviceIds() {
        ArrayList<String> deviceIds = new ArrayList<>();
        if (mDevicesAdapter != null) {
            List<SHBaseDevice> list = mDevicesAdapter.getCheckedItems();
            for (SHBaseDevice device : list) {
                deviceIds.add(device.getDeviceId());
            }
        }
        return deviceIds;
    }

    /**
     * Keeps the ids whose cached extra device has a non-empty external id, and returns the
     * original ids. Example: of A, B and C, if only B has an external id, the result is [B].
     */
    private List<String> getBindDeviceIds(List<String> list) {
        List<String> deviceIds = new ArrayList<>();
        for (String deviceId : list) {
            SHExtDevice extDevice = HomeCacheManager.getInstance().getHomeCacheHelper().getExtraDevice(deviceId);
            if (extDevice != null) {
                String extDevId = extDevice.getExtDeviceId();
                if (!TextUtils.isEmpty(extDevId)) {
                    deviceIds.add(deviceId);
                }
            }
        }
        return deviceIds;
    }

    /**
     * Callbacks from MemberPresenter. Each one hides the loading indicator first.
     */
    private class MemberViewImpl extends MemberContract.ViewImpl {
        @Override
        public void modifyDeviceAuthorities(String data) {

            AssignDevicesFragment.this.hideLoading();

            CustomerToast.getInstance(getContext()).showShortToast(R.string.assign_device_save_success);
            Intent intent = new Intent();
            // The result goes directly to the target fragment with an empty intent before this
            // fragment closes.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

            finishFragment();

        }

        @Override
        public void getTargetHomeDevices(List<SHBaseDevice> devices) {

            AssignDevicesFragment.this.hideLoading();

            initView(devices);
        }

        @Override
        public void onFailed(int code, String msg) {

            // The fragment stays open after the message, so the user can try again.
            AssignDevicesFragment.this.hideLoading();

            AssignDevicesFragment.this.showTipMsg(msg);
        }
    }

    private class HomeLinkViewImpl extends HomeLinkContract.ViewImpl {

        /**
         * Both branches lower the count, and only the call that brings it to zero acts. Example:
         * with 3 pending, two successes and one failure, a success arriving last submits
         * authorities for the two successful ids. A failure arriving last only shows the message.
         */
        @Override
        public void bindExtDevice2XlinkPlatformResult(boolean isSuccess, String deviceId, String errMsg) {

            if (isSuccess) {
                mNeedBindCount--;
                mExtDeviceIds.add(deviceId);
                if (mNeedBindCount == 0) {
                    // The copy fixes the id list used to build the request.
                    List<String> devIds = new ArrayList<>(mExtDeviceIds);
                    List<SHDeviceAuthority> authorities = new ArrayList<>(devIds.size());
                    for (String devId : devIds) {
                        authorities.add(new SHDeviceAuthority(devId, "RW"));
                    }

                    // Uses the current home from the cache rather than mHomeId.
                    String homeId = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHomeId();
                    getPresenter().modifyDeviceAuthorities(homeId, mUserId, false, authorities);

                }
            } else {
                mNeedBindCount--;
                if (mNeedBindCount == 0) {
                    // 表示有一条失败了
                    AssignDevicesFragment.this.showTipMsg("分享失败");
                    AssignDevicesFragment.this.hideLoading();
                }
            }
        }
    }

}
