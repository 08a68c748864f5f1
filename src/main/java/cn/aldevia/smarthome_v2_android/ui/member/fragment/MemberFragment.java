/*
 * A member-management screen for one home: it reads the home id from its arguments, fills a member
 * list from the home cache and redraws whenever that home's cache entry or a remark event changes.
 * initView must run first, because it registers with EventBus, builds the adapter over mMemberList
 * and either draws the cached home or asks the presenter to load it. The current user's admin flag
 * decides whether the name is editable and whether the action button transfers power or leaves the
 * home. Presenter results come back through MemberViewImpl, which uses the mRemoveMember flag set
 * just before each removeMember call to choose its tip and whether to close the activity.
 */
package cn.aldevia.smarthome_v2_android.ui.member.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.InputVerifyUtil;
import cn.aldevia.base.widgets.CommonIconButton;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.cache.ICacheDataRecordHandler;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.cache.sys.XLiveData;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.contacts.SmartHomeAdapterContract;
import cn.aldevia.smarthome_v2_android.entity.family.HomeUser;
import cn.aldevia.smarthome_v2_android.entity.home.SHHome;
import cn.aldevia.smarthome_v2_android.event.UpdateRemarkEvent;
import cn.aldevia.smarthome_v2_android.helper.UserInfoHelper;
import cn.aldevia.smarthome_v2_android.ui.member.adapter.MemberNewAdapter;
import cn.aldevia.smarthome_v2_android.ui.member.contract.MemberContract;
import cn.aldevia.smarthome_v2_android.ui.member.presenter.MemberPresenter;
import cn.aldevia.smarthome_v2_android.utils.widgets.LinearLayoutManagerWrapper;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the adapter's child-click listener, so row taps and delete buttons in the member list
 * are routed to onItemChildClick with the row position.
 */
public class MemberFragment extends BaseFragment<MemberPresenter> implements BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.toolbar)
    CustomerToolBar mToolbar;
    @BindView(R.id.view_quit_or_power_transfer)
    CommonIconButton mVQuitPowerTransferHolder;
    @BindView(R.id.view_invite_member)
    CommonIconButton mVInviteMember;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.tv_input_suggestion)
    TextView mTvInputSuggestion;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Read once in initView and passed to TransferPowerFragment; other methods read the current
     * user id from the cache again each time.
     */
    private String mCurrentUserId;
    private String mHomeName;
    private MemberNewAdapter mMemberAdapter;
    /**
     * The adapter is given this exact list instance in initView, so sortMemberList clears and
     * refills it in place and never replaces it; adapter positions index straight into it.
     */
    private List<HomeUser> mMemberList;
    /**
     * Built on first open and reused; mEtHomeName is its input field, so that field stays null
     * until the dialog has been opened once.
     */
    private AlertDialog mModifyHomeNameDialog;

    private String mHomeId;
    private AlertDialog mManagerDialog;
    /**
     * Set just before each removeMember request: true when removing another member, false when the
     * current user leaves; MemberViewImpl.removeMember reads it to pick the tip and decide whether
     * to finish.
     */
    private boolean mRemoveMember;
    private EditText mEtHomeName;

    /**
     * The id is stored under "homeId", the key initView reads back; every cache lookup and
     * presenter call here is keyed by it.
     */
    public static MemberFragment newInstance(String homeId) {
        MemberFragment fragment = new MemberFragment();
        Bundle args = new Bundle();
        args.putString("homeId",homeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member;
    }

    @Override
    protected MemberPresenter createPresenter() {
        // An inner class is used so the presenter's callbacks can reach this fragment's fields and
        // loading/tip helpers.
        return new MemberPresenter(new MemberViewImpl());
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so each view creation registers once and
        // each view teardown unregisters once.
        EventBus.getDefault().register(this);
        mMemberList = new ArrayList<>();
        mMemberAdapter = new MemberNewAdapter();
        mMemberAdapter.setNewData(mMemberList);
        mRecyclerView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getActivity()));
        mRecyclerView.setAdapter(mMemberAdapter);
        mMemberAdapter.setOnItemChildClickListener(this);
        // Without arguments mHomeId stays null and every cache lookup and request uses a null key.
        if(getArguments()!=null)
            mHomeId = getArguments().getString("homeId");
        mCurrentUserId = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentUserId();
        // Runs on every change to the cache's source map; the record handler for this fragment
        // reports whether this home's entry changed, so changes to other homes do not redraw. If
        // this home's entry is now null, the activity is finished.
        HomeCacheManager.getInstance().getHomeCacheHelper().observeSourceMap(this, new Observer<Map<String, XLiveData<SHHome>>>() {
            @Override
            public void onChanged(Map<String, XLiveData<SHHome>> stringXLiveDataMap) {
                ICacheDataRecordHandler<String> handler = HomeCacheManager.getInstance().getHomeCacheHelper().getRecordHandler(MemberFragment.this);
                if (handler.hasValueChanged(mHomeId)) {
                    //请求数据回来后会调到这里
                    SHHome home = HomeCacheManager.getInstance().getHomeCacheHelper().getSourceDataByKey(mHomeId);
                    if (home != null) {
                        updateView(home);
                    } else {
                        finishActivity();
                    }
                }
            }
        });
        // Uses the cached home when present. Otherwise it shows loading and requests the detail;
        // the result lands in the cache and arrives through the observer above, which is why the
        // getHomeDetail callback only hides loading.
        SHHome home = HomeCacheManager.getInstance().getHomeCacheHelper().getSourceDataByKey(mHomeId);
        if (home != null) {
            updateView(home);
        } else {
            showLoading();
            // Loading stays visible until getHomeDetail or getHomeDetailFailed hides it.
            mPresenter.getHomeDetail(mHomeId);
        }
    }

    @OnClick({R.id.iv_back, R.id.view_quit_or_power_transfer, R.id.view_invite_member, R.id.et_name })
    public void onViewClicked(View view) {
        int id = view.getId();
         if (id == R.id.iv_back) {
            getActivity().onBackPressed();
        } else if (id == R.id.et_name) {
            showModifyHomeNameDialog();
        } else if (id == R.id.view_quit_or_power_transfer) {
            // Admin status here comes from UserInfoHelper, while updateView takes it from the
            // cache's current user.
            boolean manager = UserInfoHelper.getInstance().isAdmin();
            if (manager) {
                // 先判断有没有成员可以移交权限
                for (HomeUser user: mMemberList) {
                    if (user.isAdmin()){
                        continue;
                    }else{
                        showManagerDialog();
                        return;
                    }
                }
                showTipMsg("无成员可移交");

            } else {
                showQuitHomeDialog();
            }
        } else if (id == R.id.view_invite_member) {
            //邀请成员
             getActivityAsFragmentActivity().showHideFragment(AssignDevicesFragment.newInstance(0,null,null,mHomeId));
        }
    }

    /**
     * Runs on the main thread because it touches views; the event's contents are ignored and the
     * whole screen is redrawn from the cache.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemarkChanged(UpdateRemarkEvent event) {
        // Redraws from the cached entry for mHomeId.
        SHHome home = HomeCacheManager.getInstance().getHomeCacheHelper().getSourceDataByKey(mHomeId);
        if (home != null) {
            updateView(home);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Rebuilds the role-dependent controls, the name field and the list. A null current user is
     * treated as a non-manager, so the screen becomes read-only.
     */
    private void updateView(@NonNull SHHome data) {
        HomeUser user = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentUser();
        boolean manager = user != null && (user.isAdmin());
        mMemberAdapter.setManager(manager);
        identify(manager, data);
        mHomeName = data.getName();
        mEtName.setText(mHomeName);
        // A null user list is treated as empty, which clears the displayed members.
        sortMemberList(data.getUserList() != null ? data.getUserList() : new ArrayList<HomeUser>());
    }

    /**
     * Admins come before non-admins, and userHouseRole then orders each group by house role.
     * Example: non-admin X (role 3), current user (admin, role 2) and admin Y (role 1) give
     * adminList [me, Y], which becomes [Y, me], so mMemberList is [Y, me, X]. The current user is
     * therefore first only among admins with the same role.
     */
    private void sortMemberList(List<HomeUser> userList) {
        mMemberList.clear();
        List<HomeUser> adminList = new ArrayList<>(userList.size());
        List<HomeUser> notAdminList = new ArrayList<>(userList.size());
        for (HomeUser user : userList) {
            if (user.isAdmin()) {
                String currentUserId = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentUserId();
                if (StringUtil.equals(user.getUserId(), currentUserId)) {
                    adminList.add(0, user);
                } else {
                    adminList.add(user);
                }
            } else {
                notAdminList.add(user);
            }
        }
        userHouseRole(adminList);
        userHouseRole(notAdminList);
        // One refresh after both groups have been appended, since the adapter shares mMemberList.
        mMemberAdapter.notifyDataSetChanged();
    }

    /**
     * Appends the given users to mMemberList, with role 1 first, then 2, then 3. Role 0 is
     * rewritten to 3 on the user object itself and listed as 3. Any other role value matches no
     * case and is left out of the list.
     */
    private void userHouseRole(List<HomeUser> userList) {
        List<HomeUser> ownerList = new ArrayList<>(userList.size());
        List<HomeUser> relativeList = new ArrayList<>(userList.size());
        List<HomeUser> tenantList = new ArrayList<>(userList.size());
        for (HomeUser user : userList) {
            if (user.getHouseRole() == 0) {
                user.setHouseRole(3);
                tenantList.add(user);
                continue;
            }
            switch (user.getHouseRole()) {
                case 1:
                    ownerList.add(user);
                    break;
                case 2:
                    relativeList.add(user);
                    break;
                case 3:
                    tenantList.add(user);
                    break;
            }
        }
        if (!ownerList.isEmpty()) {
            mMemberList.addAll(ownerList);
        }
        if (!relativeList.isEmpty()) {
            mMemberList.addAll(relativeList);
        }
        if (!tenantList.isEmpty()) {
            mMemberList.addAll(tenantList);
        }
    }

    //身份识别
    private void identify(boolean manager, @NonNull SHHome data) {
        // The manager flag switches the toolbar's right item, the input hint, the editability of
        // the name field and its colour all together.
        mToolbar.setRightItemVisibility(manager);
        mTvInputSuggestion.setVisibility(manager ? View.VISIBLE : View.GONE);
        mEtName.setEnabled(manager);
        //只读时用灰色，可编辑时用黑色
        mEtName.setTextColor(CommonUtil.getColor(manager ? R.color.color_434B52 : R.color.color_BFBFBF));

        SmartHomeAdapterContract adapter = SmartHomeApplication.getSmartHomeConfig().getConfigAdapter();
        // Invite starts hidden and is shown only to a manager whose home has a non-null user list
        // of fewer than 32 entries: 31 members shows it, 32 hides it.
        mVInviteMember.setVisibility(View.GONE);
        if (manager) {
            mVQuitPowerTransferHolder.setIconDrawable(adapter.getResourceId("RES_ICON_HOME_TRANSFER"));
            mVQuitPowerTransferHolder.setText(R.string.power_transfer);
            if (data.getUserList() != null && data.getUserList().size() < 32) {
                mVInviteMember.setVisibility(View.VISIBLE);
            }
        } else {
            mVQuitPowerTransferHolder.setIconDrawable(adapter.getResourceId("RES_ICON_HOME_QUIT"));
            mVQuitPowerTransferHolder.setText(R.string.member_manager_quit_home);
            mVQuitPowerTransferHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Confirming removes the current user from this home. mRemoveMember is false, so the success
     * callback finishes the activity.
     */
    private void showQuitHomeDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.home_manager_quit_home_title)
                .setMessage(getString(R.string.home_manager_quit_home_format, StringUtil.wrapEmptyString(mHomeName)))
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mRemoveMember = false;
                        String userId = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentUserId();
                        mPresenter.removeMember(mHomeId, userId);
                    }
                })
                .create().show();
    }

    private void showManagerDialog() {
        // Built once. The positive button gathers the non-admin members from mMemberList at click
        // time, so it uses the list as it is then, not as it was when the dialog was built.
        if (mManagerDialog == null) {
            View v = getLayoutInflater().inflate(R.layout.item_translate_power_text, null);
            TextView textView = v.findViewById(R.id.text);
            textView.setText(R.string.transfer_power_tip);
            mManagerDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.transfer_power)
                    .setMessage(R.string.are_you_sure_transfer_power)
                    .setView(v)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ArrayList<HomeUser> userList = new ArrayList<>();
                            for (HomeUser user : mMemberList) {
                                if (user.isAdmin()) {
                                    continue;
                                }
                                userList.add(user);
                            }
                            // Guards against opening the transfer screen with no candidates, in
                            // case every member became an admin after the dialog was built.
                            if (userList.size() > 0) {
                                getActivityAsFragmentActivity().showHideFragment(TransferPowerFragment.newInstance(mHomeId,mCurrentUserId,userList));
                            }
                        }
                    })
                    .create();
        }
        mManagerDialog.show();
    }

    /**
     * The position is captured now but looked up in mMemberList only on confirm, so the user
     * removed is whoever occupies that index at that moment.
     */
    private void showDeleteMemberDialog(final int pos) {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.member_manager_remove_member)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading();
                        // Marks this request as a removal of another member, so the callback shows
                        // the removal tip and keeps the screen open.
                        mRemoveMember = true;
                        mPresenter.removeMember(mHomeId, mMemberList.get(pos).getUserId());
                    }
                })
                .create().show();
    }

    private void showModifyHomeNameDialog() {
        if (mModifyHomeNameDialog == null) {
            View v = getLayoutInflater().inflate(R.layout.item_set_nickname_dialog, null);
            mEtHomeName = v.findViewById(R.id.et_name);
            // The 10-character limit also cuts the prefilled text, which is why updateHomeName
            // compares against the current name cut to 10 characters.
            mEtHomeName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            mEtHomeName.setHint(R.string.home_manager_input_home_name_tip);
            mModifyHomeNameDialog = new AlertDialog.Builder(getActivity(), R.style.SmartHomeThemeDialog).setCancelable(false)
                    .setTitle(R.string.home_manager_family_modify_name)
                    .setView(v)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm, null)
                    .create();
        }
        // Prefills the dialog from the name shown on screen and puts the cursor at the end.
        String homeName = mEtName.getText().toString();
        int selection = homeName.length();
        mEtHomeName.setText(homeName);
        mEtHomeName.setSelection(selection);
        mModifyHomeNameDialog.show();
        // The listener is attached after show() because the dialog's button is only available once
        // it is shown. Replacing the default listener keeps the dialog open on invalid input; it
        // is dismissed only on a valid name. It is attached again on every open, replacing the
        // previous one.
        mModifyHomeNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newHomeName = mEtHomeName.getText().toString().trim();
                if (TextUtils.isEmpty(newHomeName)) {
                    showTipMsg(R.string.home_manager_input_home_name);
                } else if (InputVerifyUtil.hasSpecialCode(newHomeName)) {
                    showTipMsg(R.string.home_manager_home_name_not_allow_special_chars);
                } else {
                    mModifyHomeNameDialog.dismiss();
                    updateHomeName(newHomeName);
                }
            }
        });
    }

    /**
     * Example: if the current name is 12 characters, the dialog shows its first 10. Confirming
     * without edits gives a value equal to showName, so it returns without sending a request.
     */
    private void updateHomeName(String newHomeName) {
        if (TextUtils.isEmpty(newHomeName)) {
            showTipMsg(getString(R.string.home_manager_empty_home_name));
        } else if (InputVerifyUtil.hasSpecialCode(newHomeName)) {
            showTipMsg(getString(R.string.home_manager_invalid_home_name));
        } else {
            if (newHomeName.length() > 0) {
                if (TextUtils.isEmpty(newHomeName.trim())) {
                    return;
                }
            }
            String s = newHomeName.trim();
            String showName  = mHomeName;
            if (mHomeName.length() > 10) {
                showName = mHomeName.substring(0, 10);
            }
            if (showName.equals(s)) {
                return;
            }
            // Loading is hidden by modifyHomeName on success or by onFailed.
            showLoading();
            mPresenter.modifyHomeName(mHomeId, s);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.cl_content) {
            String selfId = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentUserId();
            HomeUser targetUser = mMemberList.get(position);
            String userId = targetUser.getUserId();
            boolean isSelf = TextUtils.equals(userId, selfId);

            // Whether the current user is an admin is worked out from the displayed list, not from
            // the cache's current user.
            boolean isSelfAdmin = false;
            for (HomeUser user : mMemberList) {
                if (StringUtil.equals(selfId, user.getUserId()) && user.isAdmin()) {
                    isSelfAdmin = true;
                    break;
                }
            }
            if (isSelfAdmin && isSelf) {
                return;
            }
            // Skips navigation when the fragment is no longer attached to an activity.
            if(getActivity() == null){
                return;
            }
            getActivityAsFragmentActivity().showHideFragment(OthersFragment.newInstance(targetUser,isSelf,isSelfAdmin,mHomeId));
        } else if (id == R.id.tv_delete) {
            showDeleteMemberDialog(position);
        }
    }

    /**
     * Presenter callbacks. Each one hides the loading indicator, so every request path that shows
     * loading is closed by one of them.
     */
    private class MemberViewImpl extends MemberContract.ViewImpl {

        @Override
        public void removeMember(String data) {
            MemberFragment.this.hideLoading();
            if (mRemoveMember) {
                MemberFragment.this.showTipMsg(R.string.home_manager_remove_member_success);
            } else {
                MemberFragment.this.showTipMsg(R.string.home_manager_quit_home_success);
                finishActivity();
            }
        }

        @Override
        public void getHomeDetail(SHHome data) {
            MemberFragment.this.hideLoading();
        }

        @Override
        public void modifyHomeName(String data) {
            super.modifyHomeName(data);
            // Stores the new name so the next updateHomeName comparison is made against it.
            mHomeName = data;
            MemberFragment.this.hideLoading();
            MemberFragment.this.showTipMsg(R.string.home_manager_modify_home_name_success);
        }

        @Override
        public void onFailed(int code, String msg) {
            // Shared failure path for removal and renaming: hides loading and shows the server
            // message.
            super.onFailed(code, msg);
            MemberFragment.this.hideLoading();
            MemberFragment.this.showTipMsg(msg);
        }

        @Override
        public void getHomeDetailFailed(int code, String msg) {
            super.getHomeDetailFailed(code, msg);
            MemberFragment.this.hideLoading();
            // Code 4041035 closes the activity instead of showing a tip; any other failure shows
            // the message and keeps the screen open.
            if (code == 4041035) {
                finishActivity();
            } else {
                MemberFragment.this.showTipMsg(msg);
            }
        }
    }
}
