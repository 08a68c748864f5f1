/*
 * Lets the user pick one home member as the new administrator and hands the admin role over.
 * newInstance puts the member list into the fragment arguments, and initView passes it to the
 * adapter. The save click sends the change through MemberPresenter. Its managerChange callback
 * then rebinds the cached devices to the chosen user (only when Ali home link is enabled), posts a
 * sticky TransferAdminEvent and closes the fragment. The chosen user's id and display name are
 * held in fields between the click and that callback.
 */
package cn.aldevia.smarthome_v2_android.ui.member.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.entity.family.HomeUser;
import cn.aldevia.smarthome_v2_android.entity.home.SHHome;
import cn.aldevia.smarthome_v2_android.event.TransferAdminEvent;
import cn.aldevia.smarthome_v2_android.ui.homelink.contract.HomeLinkContract;
import cn.aldevia.smarthome_v2_android.ui.homelink.presenter.HomeLinkPresenter;
import cn.aldevia.smarthome_v2_android.ui.member.adapter.TransferPowerNewAdapter;
import cn.aldevia.smarthome_v2_android.ui.member.contract.MemberContract;
import cn.aldevia.smarthome_v2_android.ui.member.presenter.MemberPresenter;
import cn.aldevia.smarthome_v2_android.utils.widgets.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TransferPowerFragment extends BaseFragment<MemberPresenter> {

    private static final String HOME_ID = "homeId";
    private static final String USER_ID = "userId";
    /**
     * Argument keys shared by newInstance and initView; a key changed in only one of them leaves
     * that value unread.
     */
    private static final String USER_LIST = "USER_LIST";

    @BindView(R.id.rv_home_member_transfer_content)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_transfer_power_save)
    Button btnSave;

    private TransferPowerNewAdapter mPowerAdapter;
    /**
     * The same list is handed to the adapter, so the adapter's checked position indexes straight
     * into it.
     */
    private List<HomeUser> mMemberList;

    private String mHomeId;

    //新的管理员用户信息
    private String mTargetUserId;
    private String mTargetUserName;

    private HomeLinkPresenter mHomeLinkPresenter;

    public TransferPowerFragment() {
    }

    /**
     * The list is stored with putSerializable, which is why the parameter is an ArrayList rather
     * than any List.
     */
    public static TransferPowerFragment newInstance(String homeId, String userId, @NonNull ArrayList<HomeUser> memberList) {
        TransferPowerFragment fragment = new TransferPowerFragment();
        Bundle args = new Bundle();
        args.putString(HOME_ID, homeId);
        args.putString(USER_ID, userId);
        args.putSerializable(USER_LIST, memberList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_transfer_power;
    }

    @Override
    protected MemberPresenter createPresenter() {
        return new MemberPresenter(new MemberViewImpl());
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Without arguments, the adapter, list and home id stay unset and the list shows nothing.
        if (getArguments() == null) {
            return;
        }
        mHomeId = getArguments().getString(HOME_ID);
        final String userId = getArguments().getString(USER_ID);
        // Unchecked cast: the value is whatever newInstance stored under USER_LIST.
        mMemberList = (List<HomeUser>) getArguments().getSerializable(USER_LIST);

        mPowerAdapter = new TransferPowerNewAdapter();
        mPowerAdapter.setNewData(mMemberList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mPowerAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
    }

    @OnClick({R.id.toolbar_left_item, R.id.btn_transfer_power_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_transfer_power_save:
                int position = mPowerAdapter.getCheckedItem();
                // -1 from getCheckedItem means no row is checked, so the user gets a tip and no
                // request is sent.
                if (position == -1) {
                    showTipMsg(this.getString(R.string.authority_transfer_selected_no_one));
                } else {
                    // 普通用户权限转交
                    showLoading();
                    HomeUser user = mMemberList.get(position);
                    // Kept in fields because the managerChange callback reads them to fill the
                    // event and to rebind the devices.
                    mTargetUserId = user.getUserId();
                    // The display name is built by CommonUtil.getUserNickName from nickname and
                    // phone, and is only carried into the event.
                    mTargetUserName = CommonUtil.getUserNickName(getActivity(), user.getNickname(), user.getPhone());
                    mPresenter.managerChange(mHomeId, mTargetUserId);
                }
                break;

            case R.id.toolbar_left_item:
                finishFragment();
                break;
        }
    }

    /**
     * Wraps the single target id in a one-element list, because the bind call takes a list of
     * users. It then sends one bind request per device id in the cache's cloned key set; for
     * example, three cached devices give three requests, each answered in HomeLinkViewImpl.
     */
    private void transferDevicePower(String targetUserId) {
        List<String> targetUserIdList = new ArrayList<>(1);
        targetUserIdList.add(targetUserId);
        Collection<String> devIds = DeviceCacheManager.getInstance().getDeviceCacheHelper().getCloneKeySet();
        // Nothing is rebound unless the app config enables Ali home link and the cache holds at
        // least one device.
        if (SmartHomeApplication.getSmartHomeConfig().isAliHomeLink()) {
            if (devIds.size() > 0) {
                // The presenter is created on first use and reused for later calls within this
                // fragment.
                if (mHomeLinkPresenter == null) {
                    mHomeLinkPresenter = new HomeLinkPresenter(new HomeLinkViewImpl());
                }
                for (String item : devIds) {
                    mHomeLinkPresenter.bindExtDevice2XlinkPlatform(targetUserIdList, item, 1);
                }
            }
        }
    }

    private class HomeLinkViewImpl extends HomeLinkContract.ViewImpl {
        @Override
        public void bindExtDevice2XlinkPlatformResult(boolean isSuccess, String deviceId, String errMsg) {
            // Runs once per device request, so with several devices the loading indicator is
            // hidden repeatedly and each failed device shows its own tip.
            TransferPowerFragment.this.hideLoading();
            if (!isSuccess) {
                TransferPowerFragment.this.showTipMsg(errMsg);
            }
        }
    }

    private class MemberViewImpl extends MemberContract.ViewImpl {
        @Override
        public void onFailed(int code, String errMsg) {
            // Calls the base handler first, then clears the loading indicator shown on save and
            // shows the server's message. The fragment stays open, so the user can pick again.
            super.onFailed(code, errMsg);
            TransferPowerFragment.this.hideLoading();
            TransferPowerFragment.this.showTipMsg(errMsg);
        }

        @Override
        public void managerChange(String deviceId) {
            // The devices are rebound only once the server has accepted the admin change.
            transferDevicePower(mTargetUserId);
            HomeUser currentUser = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentUser();
            SHHome home = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHome();
            // A missing current home leaves the event with an empty id and name rather than null.
            String homeId = home != null ? home.getId() : "";
            String homeName = home != null ? home.getName() : "";
            // With no cached current user no event is posted, but the fragment still closes below.
            if (currentUser != null) {
                TransferAdminEvent event = new TransferAdminEvent();
                event.fromId = currentUser.getUserId();
                event.fromName = CommonUtil.getUserNickName(getActivity(), currentUser.getNickname(), currentUser.getPhone());
                event.homeId = homeId;
                event.homeName = homeName;
                event.userId = mTargetUserId;
                event.userName = mTargetUserName;
                event.alreadyRefreshHome = false;
                // Posted sticky so that a subscriber registering after this fragment closes still
                // receives the latest event of this type; alreadyRefreshHome starts as false.
                EventBus.getDefault().postSticky(event);
            }
            TransferPowerFragment.this.hideLoading();
            TransferPowerFragment.this.finishFragment();
        }
    }

}
