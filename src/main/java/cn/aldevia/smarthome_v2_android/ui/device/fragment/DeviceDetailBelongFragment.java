/*
 * Shows one screen in two modes chosen by the type argument. In share mode it lists the non-admin
 * members from the passed user list, revokes a member when a row's child view is clicked, and adds
 * members picked in a member-selection screen. In room mode it lists the home's rooms other than
 * the device's current one and moves the device to the checked room on save. initView reads the
 * arguments and builds the lists and adapters, so these exist only after it gets past its early
 * returns. Presenter results arrive in the inner view implementation, and successful changes are
 * reported by calling the target fragment's onActivityResult with its request code.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.JSONHelper;
import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.base.widgets.CommonIconButton;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.cache.room.RoomCacheManager;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;
import cn.aldevia.smarthome_v2_android.entity.family.HomeUser;
import cn.aldevia.smarthome_v2_android.entity.home.SHHome;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;
import cn.aldevia.smarthome_v2_android.ui.device.adapter.AssignBelongRoomNewAdapter;
import cn.aldevia.smarthome_v2_android.ui.device.adapter.AssignBelongUserNewAdapter;
import cn.aldevia.smarthome_v2_android.ui.device.contract.DeviceContract;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.DevicePresenter;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;
import cn.aldevia.smarthome_v2_android.utils.widgets.LinearLayoutManagerWrapper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DeviceDetailBelongFragment extends BaseFragment<DevicePresenter> {

	/**
	 * Argument keys; the two list arguments hold JSON arrays of HomeUser.
	 */
	private static final String ARG_PARAM = "param";
	private static final String DEVICE_ID = "DEVICE_ID";
	private static final String USER_LIST = "userList";
	private static final String OTHER_USER_LIST = "otherUserList";
	/**
	 * Extra keys of the intent sent to the target fragment after a successful room move.
	 */
	public static final String ROOM_ID = "roomId";
	public static final String ROOM_NAME = "roomName";
	@BindView(R.id.toolbar)
	CustomerToolBar mToolbar;
	@BindView(R.id.recycler_view)
	RecyclerView mRecyclerView;
	@BindView(R.id.tv_tip)
	TextView mTvTip;
	@BindView(R.id.view_share_device)
	CommonIconButton mInviteMember;
	@BindView(R.id.layout_empty_view)
	CommonEmptyView mEmptyView;
	// 区分设备分享、更新房间
	private int mType;
	private String mDeviceId;
	private String mHomeId;
	private SHHome mHome;

	private AssignBelongUserNewAdapter mUserAdapter;
	private List<HomeUser> mUserList;
	private List<HomeUser> mOtherUserList;
	/**
	 * Adapter position of the member whose revoke request is in flight; the success callback
	 * removes this row, so it is set before the presenter call.
	 */
	private int mRemovePosition;
	private AssignBelongRoomNewAdapter mRoomAdapter;
	private List<SHRoom> mRoomList;

	/**
	 * SHARE_DEVICE and UPDATE_ROOM are the values of mType; HOME_MEMBER is the request code for
	 * the member-selection screen.
	 */
	public static final int SHARE_DEVICE = 4096;
	public static final int UPDATE_ROOM = 4097;
	public static final int HOME_MEMBER = 4098;

	public static DeviceDetailBelongFragment newInstance(@NonNull String deviceId, String userList, String othersList, int type) {
		DeviceDetailBelongFragment fragment = new DeviceDetailBelongFragment();
		Bundle args = new Bundle();
		// Stored with putSerializable but read back with getString in initView, which works
		// because the value is a String.
		args.putSerializable(DEVICE_ID, deviceId);
		args.putString(OTHER_USER_LIST, othersList);
		args.putString(USER_LIST, userList);
		args.putInt(ARG_PARAM, type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_device_detail_belong;
	}

	@Override
	protected DevicePresenter createPresenter() {
		return new DevicePresenter(new DeviceShareOrUpdateRoomViewImpl());
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		// Without arguments, a current home or a device id, the method returns before any list or
		// adapter is created.
		if (getArguments() == null){
			return;
		}
		mType = getArguments().getInt(ARG_PARAM);
		mDeviceId = getArguments().getString(DEVICE_ID);
		// The current home from the cache supplies the home id used in every presenter call.
		mHome = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHome();
		if (mHome == null || mDeviceId == null){
			return;
		}
		mHomeId = mHome.getId();
		initView();
		initData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null){
			return;
		}
		// The "users" extra holds the picked members as JSON. They are appended and checked: with
		// 3 listed and 2 picked, indices 3 and 4 are checked.
		if (requestCode == HOME_MEMBER){
			String userStr = data.getStringExtra("users");
			List<HomeUser> userList = JSONHelper.fromJson(userStr, new TypeToken<List<HomeUser>>() {
			}.getType());
			if (userList != null && userList.size() != 0){
				int from = mUserList.size();
				mUserList.addAll(userList);
				mUserAdapter.notifyDataSetChanged();
				Set<String> selectedUsers = new HashSet<>();
				for (int i = from; i < mUserList.size(); i++) {
					selectedUsers.add(mUserList.get(i).getUserId());
					mUserAdapter.addCheckedIndex(i);
				}
				// Picked members are removed from the other-members list by user id, so the picker
				// does not offer them again.
				Iterator<HomeUser> it = mOtherUserList.iterator();
				while (it.hasNext()) {
					if (selectedUsers.contains(it.next().getUserId())) {
						it.remove();
					}
				}
			}
			// The parent is told of a change even when the returned list is empty.
			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
		}

	}

	@OnClick({R.id.toolbar_left_item, R.id.toolbar_right_item, R.id.view_share_device})
	public void onViewClicked(View view) {
		int id = view.getId();
		if (id == R.id.toolbar_left_item) {
			finishFragment();
		} else if (id == R.id.toolbar_right_item) {
			// Save acts only in room mode; with no room checked the screen just closes and no
			// request is sent.
			if (mType == UPDATE_ROOM){
				if (mRoomAdapter.getCheckedIndexs().isEmpty()){
					finishFragment();
				} else {
					showLoading();
					updateBelongRoom();
				}
			}
		} else if (id == R.id.view_share_device) {
			if (getActivity() == null){
				return;
			}
			// The picker receives a copy of the members not yet in the list; its result returns
			// through onActivityResult with HOME_MEMBER.
			getActivityAsFragmentActivity().showHideWithTarget(SelectSharedMemberFragment.newInstance(mHomeId, mDeviceId,
					updateUnselectedUserList()), this, HOME_MEMBER);
		}
	}

	/**
	 * Sets the title, tip, empty-state text and invite-button visibility for the mode. The empty
	 * view starts hidden until initData finds nothing to show.
	 */
	private void initView() {
		if (mType == SHARE_DEVICE){
			mToolbar.setCenterText("分享设备");
			mTvTip.setText(R.string.device_current_user_tip);
			int noMemberImg = SmartHomeUtil.getDrawableResId("RES_IMG_HOME_NO_MEMBERS");
			mEmptyView.addState(CommonEmptyView.STATE_DEFAULT_NO_ACTION, CommonEmptyView.State.createNoActionState(getActivity(), R.string.home_manager_title_no_member_for_share, R.string.home_manager_add_member_before_share, noMemberImg));
			mInviteMember.setVisibility(View.VISIBLE);
		} else {
			mToolbar.setCenterText("移至房间");
			mToolbar.setRightItemText(R.string.save);
			mTvTip.setText("选择设备所属房间");
			int noRoomImg = SmartHomeUtil.getDrawableResId("RES_IMG_HOME_NO_ROOM");
			mEmptyView.addState(CommonEmptyView.STATE_DEFAULT_NO_ACTION, CommonEmptyView.State.createNoActionState(getActivity(), R.string.room_no_other_rooms, 0, noRoomImg));
			mInviteMember.setVisibility(View.GONE);
		}
		// changedState selects the no-action state and returns the view, which is hidden here.
		mEmptyView.changedState(CommonEmptyView.STATE_DEFAULT_NO_ACTION).setVisibility(View.GONE);
		mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getActivity()));
	}

	private void initData() {
		// 设备分享
		if (mType == SHARE_DEVICE){
			String userList = getArguments().getString(USER_LIST);
			// A missing or unparsable list stops setup here, before any adapter is attached.
			if (userList == null) {
				return;
			}
			List<HomeUser> users = JSONHelper.fromJson(userList, new TypeToken<List<HomeUser>>() {
			}.getType());
			if (users == null) {
				return;
			}
			mUserList = new ArrayList<>();
			mUserList.addAll(users);

			String otherUserList = getArguments().getString(OTHER_USER_LIST);
			if (otherUserList == null) {
				return;
			}
			List<HomeUser> otherUsers = JSONHelper.fromJson(otherUserList, new TypeToken<List<HomeUser>>() {
			}.getType());
			if (otherUsers == null) {
				return;
			}
			mOtherUserList = new ArrayList<>();
			mOtherUserList.addAll(otherUsers);

			// Moves admin members ahead of the others.
			Collections.sort(mUserList, new Comparator<HomeUser>() {
				@Override
				public int compare(HomeUser o1, HomeUser o2) {
					if (o1.isAdmin()) {
						return -1;
					}
					if (o2.isAdmin()) {
						return 1;
					}
					return 0;
				}
			});

			mUserAdapter = new AssignBelongUserNewAdapter();
			Iterator<HomeUser> it = mUserList.iterator();
			// 过滤家庭管理员帐号
			while (it.hasNext()) {
				HomeUser user = it.next();
				if (user.isAdmin()) {
					it.remove();
				}
			}
			mUserAdapter.setNewData(mUserList);
			// A click on a row's child view records the position and sends the revoke request for
			// that member.
			mUserAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
				@Override
				public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
					mRemovePosition = position;
					HomeUser item = (HomeUser) adapter.getItem(position);
					removeDeviceAuthority(item);
				}
			});
			mRecyclerView.setAdapter(mUserAdapter);
			// The empty view replaces the list only when both lists are empty. If only the current
			// list is empty, the invite button stays so members can still be added.
			if (mUserList.isEmpty() && mOtherUserList.isEmpty()) {
				mRecyclerView.setVisibility(View.GONE);
				mInviteMember.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
			}
		} else {
			// 房间管理
			mRoomList = new ArrayList<>();
			// The device's current room is left out, so the list offers only rooms it can move to.
			String roomId = SmartHomeCommonUtil.getDeviceBelongRoomId(mDeviceId);
			// 安装模式下使用安装者的房间数据
			List<SHRoom> roomList;
			// In install mode the rooms come from the installer's room cache instead of the
			// regular one.
			boolean installMode = SmartHomeCommonUtil.isHomeModeInstall();
			if (installMode){
				roomList = RoomCacheManager.getInstance().getInstallerRoomCacheHelper().getCloneListData();
			} else {
				roomList = RoomCacheManager.getInstance().getRoomCacheHelper().getCloneListData();
			}
			if (roomList != null) {
				for (SHRoom room : roomList) {
					if (!StringUtil.equals(roomId, room.getId())) {
						mRoomList.add(room);
					}
				}
			}
			mRoomAdapter = new AssignBelongRoomNewAdapter();
			mRoomAdapter.setNewData(mRoomList);
			mRecyclerView.setAdapter(mRoomAdapter);
			if (mRoomList.isEmpty()) {
				mRecyclerView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Builds a new list for the picker, so later changes to mOtherUserList do not affect it. The
	 * list is empty when no other-members list was parsed.
	 */
	private ArrayList<HomeUser> updateUnselectedUserList() {

		ArrayList<HomeUser> unauthorityUsers = new ArrayList<>();
		if (mOtherUserList != null) {
			unauthorityUsers.addAll(mOtherUserList);
		}
		return unauthorityUsers;
	}

	/**
	 * With more than one room checked nothing happens. With none, OK is reported with an empty
	 * intent and the screen closes. With exactly one, that room's id is sent to the presenter.
	 */
	private void updateBelongRoom() {

		if (mRoomAdapter.getCheckedIndexs().size() > 1) {
			return;
		}
		if (mRoomAdapter.getCheckedIndexs().size() <= 0){
			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
			finishFragment();
		} else {
			showLoading();
			SHRoom room = mRoomList.get(mRoomAdapter.getCheckedIndex());
			getPresenter().updateDeviceRoom(mDeviceId, mHomeId, room.getId());
		}
	}

	private void removeDeviceAuthority(@NonNull HomeUser user) {

		showLoading();
		// Passes null as the third argument and a one-element list holding this member's id as the
		// fourth. The reply arrives in the inner view's shareDevice4MultiUsers.
		getPresenter().shareDevice4MultiUsers(mHomeId, mDeviceId, null, Arrays.asList(user.getUserId()));

	}


	/**
	 * Receives presenter results and updates this fragment's lists, adapters and target.
	 */
	private class DeviceShareOrUpdateRoomViewImpl extends DeviceContract.ViewImpl {

		@Override
		public void shareDevice4MultiUsers(String data) {
			DeviceDetailBelongFragment.this.hideLoading();

			// Drops the reply if the recorded position no longer fits the current list.
			if (mRemovePosition < 0 || mRemovePosition >= mUserList.size()) {
				return;
			}
			// The removed member moves to the other-members list, so the picker can offer them
			// again.
			HomeUser item = mUserList.remove(mRemovePosition);
			mOtherUserList.add(item);
			// The position leaves the adapter's checked set before notifyItemRemoved takes the row
			// out.
			mUserAdapter.removeCheckedIndex(mRemovePosition);
			mUserAdapter.notifyItemRemoved(mRemovePosition);
			DeviceDetailBelongFragment.this.hideLoading();
			DeviceDetailBelongFragment.this.showTipMsg("设备权限修改成功");
			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
		}

		@Override
		public void updateDeviceRoom(String data) {
			super.updateDeviceRoom(data);
			DeviceDetailBelongFragment.this.hideLoading();
			// Reads the checked room again, so it relies on the selection being unchanged since
			// save was pressed.
			SHRoom newRoom = mRoomList.get(mRoomAdapter.getCheckedIndex());
			String newRoomName = newRoom.getName();

			// With no target fragment the result has nowhere to go and the screen stays open.
			if (getTargetFragment() == null){
				return;
			}
			Intent intent = new Intent();
			intent.putExtra(ROOM_ID, newRoom.getId());
			intent.putExtra(ROOM_NAME, newRoomName);
			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
			finishFragment();
		}

		@Override
		public void onFailed(int code, String msg) {
			// On any failure the loading indicator is hidden and the returned message is shown.
			super.onFailed(code, msg);
			DeviceDetailBelongFragment.this.hideLoading();
			DeviceDetailBelongFragment.this.showTipMsg(msg);
		}
	}
}
