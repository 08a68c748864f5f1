/*
 * Lets the user choose home members to share one device with. newInstance packs the home id,
 * device id and candidate users, and initView builds the member list and toolbar from them. Save
 * with nothing ticked just closes. Otherwise it sends the ticked users' ids to the presenter's
 * shareDevice4MultiUsers with a loading indicator. On success, ShareDeviceViewImpl rebuilds the
 * chosen users, sends them as JSON to the target fragment under USERS and closes. A missing or
 * empty user list shows the empty state and hides Save.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.JSONHelper;
import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.entity.family.HomeUser;
import cn.aldevia.smarthome_v2_android.ui.device.adapter.SharedMemberAdapter;
import cn.aldevia.smarthome_v2_android.ui.device.contract.DeviceContract;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.DevicePresenter;

import java.util.ArrayList;
import java.util.List;

public class SelectSharedMemberFragment extends BaseFragment<DevicePresenter> {
    @BindView(R.id.toolbar)
    CustomerToolBar mToolbar;
    @BindView(R.id.tv_notice)
    TextView mTvNotice;
    @BindView(R.id.rv_members)
    RecyclerView mRvMembers;
    @BindView(R.id.empty_view)
    CommonEmptyView mEmptyView;

    private SharedMemberAdapter mAdapter;
    /**
     * Argument keys; USERS is also the extra name of the JSON result sent back to the target
     * fragment.
     */
    public static final String USERS = "users";
    public static final String HOME_ID = "home_id";
    public static final String DEVICE_ID = "device_id";
    private ArrayList<HomeUser> mTargetUsers;
    private String mHomeId;
    private String mDeviceId;

    public static SelectSharedMemberFragment newInstance(@NonNull String homeId, @NonNull String deviceId, ArrayList<HomeUser> users) {
        SelectSharedMemberFragment selectSharedMemberFragment = new SelectSharedMemberFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(USERS, users);
        bundle.putString(HOME_ID, homeId);
        bundle.putString(DEVICE_ID, deviceId);
        selectSharedMemberFragment.setArguments(bundle);
        return selectSharedMemberFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_member;
    }


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        if (getArguments() == null) {
            return;
        }
        // The users read here are the ones the Save listener and addDeviceAuthorites index into.
        // The success callback instead reads mAdapter.getData().
        List<HomeUser> users = (ArrayList<HomeUser>) getArguments().getSerializable(USERS);
        mHomeId = getArguments().getString(HOME_ID);
        mDeviceId = getArguments().getString(DEVICE_ID);
        mToolbar.setCenterText(getString(R.string.device_share));
        mToolbar.setRightItemText(getString(R.string.save));
        mTvNotice.setText(R.string.device_share_select_member);
        mRvMembers.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new SharedMemberAdapter(users);
        mRvMembers.setAdapter(mAdapter);
        mToolbar.setOnRightItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked positions index into the users list; an empty result means nothing to
                // share, so the fragment closes without a request.
                List<Integer> mSelectPos = mAdapter.getCheckedItems();
                if (mSelectPos.size() == 0) {
                    finishFragment();
                } else {
                    //修改设备的添加权限
                    addDeviceAuthorites(users, mSelectPos);
                }
            }
        });
        mToolbar.setOnLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });


        // The empty state is registered and later selected under the same STATE_DEFAULT_NORMAL_ACTION key.
        mEmptyView.addState(CommonEmptyView.STATE_DEFAULT_NORMAL_ACTION,
                CommonEmptyView.State.createNormalActionState(getActivity(), R.string.device_share_no_member, R.string.device_share_no_member_tip, 0, R.drawable.img_no_member)
        );

        if (users == null || users.isEmpty()) {
            mRvMembers.setVisibility(View.GONE);
            mTvNotice.setVisibility(View.GONE);
            mEmptyView.changedState(CommonEmptyView.STATE_DEFAULT_NORMAL_ACTION).setVisibility(View.VISIBLE);
            mToolbar.setRightItemVisibility(false);
        }
    }

    @Override
    protected DevicePresenter createPresenter() {
        ShareDeviceViewImpl devicesView = new ShareDeviceViewImpl();
        return new DevicePresenter(devicesView);
    }

    /**
     * Positions map to users and then to user ids. For example, positions [0, 2] out of three
     * users send the first and third users' ids. Loading stays visible until one of the view
     * callbacks hides it.
     */
    private void addDeviceAuthorites(List<HomeUser> users, List<Integer> positions) {
        List<HomeUser> addUsers = new ArrayList<>();
        for (Integer position : positions) {
            addUsers.add(users.get(position));
        }
        List<String> addDeviceUsers = new ArrayList<>();
        for (HomeUser item : addUsers) {
            addDeviceUsers.add(item.getUserId());
        }
        showLoading();
        mPresenter.shareDevice4MultiUsers(mHomeId, mDeviceId, addDeviceUsers, null);

    }

    private class ShareDeviceViewImpl extends DeviceContract.ViewImpl {
        @Override
        public void shareDevice4MultiUsers(String homeId) {
            // The checked items are read again from the adapter at callback time and passed to
            // callBackData.
            SelectSharedMemberFragment.this.hideLoading();
            callBackData(mAdapter.getData(), mAdapter.getCheckedItems());
        }

        @Override
        public void onFailed(int errorCode, String message) {
            SelectSharedMemberFragment.this.hideLoading();
            SelectSharedMemberFragment.this.showTipMsg("修改设备权限失败");
        }
    }


    private void callBackData(List<HomeUser> users, List<Integer> positions) {
        //所选择的家庭成员
        mTargetUsers = new ArrayList<>();
        for (Integer position : positions) {
            mTargetUsers.add(users.get(position));
        }
        // Without a target fragment nothing is delivered and the fragment stays open. Otherwise
        // the result carries the target request code and RESULT_OK.
        if (getTargetFragment() != null) {
            // post data
            Intent data = new Intent();
            String userStr = JSONHelper.toJson(mTargetUsers);
            data.putExtra(USERS, userStr);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
            finishFragment();
        }
    }
}
