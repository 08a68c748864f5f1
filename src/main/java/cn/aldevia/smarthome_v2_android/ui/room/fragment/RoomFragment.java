/*
 * Screen for creating a room or editing an existing one in the current home: the user types a
 * name, picks a background and ticks devices, then the presenter saves the room. The room id
 * argument decides the mode: without it a blank SHRoom is built, and with it the cached room is
 * loaded and observed, each emission rebuilding the device list view through the no-argument
 * initView(). One device list is shared by reference with the adapter and refilled by a
 * user-device observer, while the adapter's checked index set records the choices by position and
 * is read when saving. Presenter results come back through mViewImpl, which hides loading and
 * either opens the new room's detail screen or closes this one.
 */
package cn.aldevia.smarthome_v2_android.ui.room.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.InputVerifyUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.cache.room.RoomCacheHelper;
import cn.aldevia.cache.room.RoomCacheManager;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.entity.home.SHHome;
import cn.aldevia.smarthome_v2_android.entity.room.RoomBackground;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.room.RoomContract;
import cn.aldevia.smarthome_v2_android.ui.room.adapter.RoomDevicesNewAdapter;
import cn.aldevia.smarthome_v2_android.ui.room.presenter.RoomPresenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RoomFragment extends BaseFragment<RoomPresenter> {
    public static final int REQUEST_CODE_CHANGE_BG = 0;
    public static final String ROOM_ID = "room_id";
    public static final String ROOM = "room";
    @BindView(R.id.toolbar)
    CustomerToolBar mToolbar;
    @BindView(R.id.et_room_name)
    EditText mEtRoomName;
    @BindView(R.id.tv_room_bg_name)
    TextView mTvRoomBgName;
    @BindView(R.id.rv_selected_devices)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_selected_device_tip)
    TextView mTvSelectedDeviceTip;
    @BindView(R.id.group_background)
    View groupBackground;
    /**
     * Room cache accessor, used for the cached background list and the duplicate-name check on
     * save.
     */
    private RoomCacheHelper mRoomCacheHelper;

    private RoomDevicesNewAdapter mDevicesAdapter;
    private List<SHBaseDevice> mAllDeviceList;

    private SHHome mHome;
    private SHRoom mRoom;
    private String mRoomId;
    /**
     * Set to true in initView() when the room has no id; it picks the add path in addOrEditRoom()
     * and the navigation to the detail screen after saving.
     */
    private boolean isAddRoom = false;

    /**
     * The id is stored under ROOM_ID and read back as a String in initView(View, Bundle); a
     * fragment built without arguments opens in add mode.
     */
    public static RoomFragment getInstance(@NonNull String roomId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ROOM_ID, roomId);
        RoomFragment roomFragment = new RoomFragment();
        roomFragment.setArguments(bundle);
        return roomFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_room;
    }

    @Override
    protected RoomPresenter createPresenter() {
        return new RoomPresenter(mViewImpl);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        if(getArguments()!=null){
            mRoomId = getArguments().getString(ROOM_ID);
        }
        mRoomCacheHelper = RoomCacheManager.getInstance().getRoomCacheHelper();
        mHome = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHome();
        // Without a current home there is nothing to put the room in, so a tip is shown and the
        // fragment closes before any view setup.
        if (mHome == null) {
            showTipMsg("当前没有家庭");
            finishFragment();
            return;
        }
        if(mRoomId==null){
            mRoom = new SHRoom();
            initView();
        } else{
            // Edit mode starts from the cached room for this id; the views are only filled when
            // the observer below delivers a room.
            mRoom = RoomCacheManager.getInstance().getRoomCacheHelper().getCloneDataByKey(mRoomId);
            // Every emission for this id replaces mRoom and runs initView() again, so a fresh
            // adapter is built each time over the same device list.
            RoomCacheManager.getInstance().getRoomCacheHelper().observeCloneValue(mRoomId,this,new Observer<SHRoom>() {
                @Override
                public void onChanged(SHRoom shRoom) {
                    mRoom = shRoom;
                    initView();
                }
            });
        }
        // The list is refilled in place because the adapter holds this same list object. Nothing
        // is copied until initView() has created the list. Checked rows follow their devices to
        // their new positions; a device no longer listed is unchecked.
        DeviceCacheManager.getInstance().getDeviceCacheHelper().observeCloneUserDeviceList(this, new Observer<List<SHBaseDevice>>() {
            @Override
            public void onChanged(List<SHBaseDevice> shBaseDevices) {
                // mAllDeviceList is only non-null after initView(), which creates mDevicesAdapter
                // in the same call, so the adapter is there here. Example: checked {0, 2} over [A,
                // B, C] gives ids A and C; after a refill to [C, A], C matches at 0 and A at 1, so
                // the set becomes {0, 1}.
                if(mAllDeviceList != null && shBaseDevices != null){
                    List<String> checkedIds = new ArrayList<>();
                    for (Integer index : mDevicesAdapter.getCheckedIndexSet()) {
                        checkedIds.add(mAllDeviceList.get(index).getDeviceId());
                    }
                    mDevicesAdapter.getCheckedIndexSet().clear();
                    mAllDeviceList.clear();
                    mAllDeviceList.addAll(shBaseDevices);
                    for (int i = 0; i < mAllDeviceList.size(); i++) {
                        if (checkedIds.contains(mAllDeviceList.get(i).getDeviceId())) {
                            mDevicesAdapter.getCheckedIndexSet().add(i);
                        }
                    }
                }
                // Runs even when the incoming list is null, redrawing the rows as they already
                // are.
                if (mDevicesAdapter != null) {
                    mDevicesAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private RoomContract.ViewImpl mViewImpl = new RoomContract.ViewImpl(){

        @Override
        public void addEditRoom(String roomId) {
            RoomFragment.this.hideLoading();
            // In add mode the id returned by the server is stored on mRoom and the detail screen
            // for the new room is shown; an edit just closes this screen.
            if(isAddRoom){
                mRoom.setId(roomId);
                getActivityAsFragmentActivity().showHideFragment(RoomDetailFragment.getInstance(mHome.getId(),roomId),false);
            }else{
                finishFragment();
            }
        }

        @Override
        public void getRoomBg(List<RoomBackground> list) {
            super.getRoomBg(list);
            //默认选中第一个背景
            RoomFragment.this.hideLoading();
            String bgName = null;
            String bgUrl = null;
            // An empty list leaves name and URL null, which setRoomBackgroundInfo shows as the
            // no-background placeholder.
            if(!list.isEmpty()){
                RoomBackground bg = list.get(0);
                bg.setSelected(true);
                bgName = bg.getName();
                bgUrl = bg.getUrl();
            }
            setRoomBackgroundInfo(bgName,bgUrl);

        }

        @Override
        public void onFailed(int errorId, String message) {
            // Loading is hidden before the message, so a failed save or background fetch does not
            // leave the spinner showing.
            RoomFragment.this.hideLoading();
            RoomFragment.this.showTipMsg(message);
        }
    };


    @OnClick({R.id.toolbar_left_item,R.id.tv_room_bg_name,R.id.toolbar_right_item})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.toolbar_left_item) {
            // The back item never closes directly; it asks whether to save first.
            showSaveDialog();
        } else if (id == R.id.tv_room_bg_name) {
            // The current background URL is passed along, and the pick comes back to
            // onActivityResult under REQUEST_CODE_CHANGE_BG.
            getActivityAsFragmentActivity().showHideWithTarget(ChangeRoomBgFragment.getInstance(mRoom.getBackgroundUrl()),this, REQUEST_CODE_CHANGE_BG);
        } else if (id == R.id.toolbar_right_item) {
            addOrEditRoom();
        }
    }

    private void addOrEditRoom() {
        String roomName = mEtRoomName.getText().toString().trim();
        // Checks run in order: empty name, special characters, then duplicate names; the first
        // failure shows a tip and nothing is saved.
        if (TextUtils.isEmpty(roomName)) {
            showTipMsg(getString(R.string.please_input_room_name));
            return;
        }
        if(InputVerifyUtil.hasSpecialCode(roomName)){
            showTipMsg(getString(R.string.room_name_invalidate));
            return;
        }
        List<SHRoom> allRoomCache = mRoomCacheHelper.getCloneListData();
        if (allRoomCache != null) {
            for (SHRoom r : allRoomCache) {
                // Example: adding "Kitchen" when any cached room is named "Kitchen" is refused,
                // while editing room 5 and keeping its own name passes, since the only match has
                // id 5.
                if(mRoom.getId()==null){//如果是新增房间，有重名情况直接提示
                    if (roomName.equals(r.getName())) {
                        showTipMsg(getString(R.string.room_name_cannot_repeat));
                        return;
                    }
                }else{//如果是编辑，即id!=null的情况下；有重名，且ID不相同的，提示不允许。
                    if(!mRoom.getId().equals(r.getId())){
                        if (roomName.equals(r.getName())) {
                            showTipMsg(getString(R.string.room_name_cannot_repeat));
                            return;
                        }
                    }
                }
            }
        }
        // The name is written to mRoom only after every check has passed.
        mRoom.setName(roomName);
        List<String> deviceIds = new ArrayList<>();
        // Checked indexes are positions in mAllDeviceList; a refill of the list moves them along.
        for (Integer index : mDevicesAdapter.getCheckedIndexSet()) {
            SHBaseDevice deviceInfoEntity = mAllDeviceList.get(index);
            deviceIds.add(deviceInfoEntity.getDeviceId());
        }
        if (isAddRoom) {
            // An add with no ticked devices leaves the device ids of the new SHRoom as they were.
            if (!deviceIds.isEmpty()) {
                mRoom.setDeviceIds(deviceIds);
            }
            showLoading();
            mPresenter.addEditRoom(mHome.getId(), mRoom);
        } else {
            // Edit mode appends the ticked ids to the ids the room already holds before sending
            // it.
            mRoom.getDeviceIds().addAll(deviceIds);
            mPresenter.addEditRoom(mHome.getId(), mRoom);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with data is used; a cancelled pick keeps the current
        // background.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_CHANGE_BG) {
            // The extra named "selectedImgUrl" carries a whole RoomBackground parcel; a null one
            // clears name and URL on both the label and mRoom.
            RoomBackground selectedRoomBg = data.getParcelableExtra("selectedImgUrl");
            if(selectedRoomBg!=null){
                setRoomBackgroundInfo(selectedRoomBg.getName(),selectedRoomBg.getUrl());
            }else{
                setRoomBackgroundInfo(null,null);
            }
        }
    }

    private void initView() {
        // The list is created once and starts empty. The user-device observer fills it later
        // through the shared reference.
        if (mAllDeviceList == null) {
            mAllDeviceList = new ArrayList<>();
        }

        mDevicesAdapter = new RoomDevicesNewAdapter(mAllDeviceList,mRoom!=null?mRoom.getId():null);
        mDevicesAdapter.setOnItemClickListener((adapter, view, position) -> {
            mEtRoomName.clearFocus();
            // A tap on an unchecked device either checks it or, when the adapter reports it is in
            // another room, asks first; a tap on a checked device unchecks it.
            if(!mDevicesAdapter.isChecked(position)) {
                if(mDevicesAdapter.isDeviceInOtherRoom(position)) {
                    showSwitchRoomDialog(position);
                }else {
                    mDevicesAdapter.addCheckedIndex(position);
                }
                return;
            }
            mDevicesAdapter.removeCheckedIndex(position);
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mDevicesAdapter);

        // The tip and the hidden list depend on the cached user device count at this moment, not
        // on later observer updates.
        if (DeviceCacheManager.getInstance().getDeviceCacheHelper().getUserDeviceList().size() <= 0) {
            mTvSelectedDeviceTip.setText(R.string.room_edit_home_has_no_device);
            mRecyclerView.setVisibility(View.GONE);
        }
        // Add mode uses the first cached background if there is one and otherwise fetches the
        // list, after which getRoomBg() in mViewImpl picks the first entry.
        if(mRoom.getId()==null){//新增房间
            mToolbar.setCenterText(R.string.add_room);
            List<RoomBackground> bgList = mRoomCacheHelper.getRoomBackgroundList();
            if(bgList!=null && !bgList.isEmpty()) {
                RoomBackground bg = bgList.get(0);
                setRoomBackgroundInfo(bg.getName(), bg.getUrl());
            }else{
                showLoading();
                mPresenter.getRoomBg();
            }
            isAddRoom = true;
        }else{//编辑房间
            mToolbar.setCenterText(R.string.edit_room);
            mEtRoomName.setText(mRoom.getName());
            //房间背景信息
            if(!TextUtils.isEmpty(mRoom.getBackgroundName()) && !TextUtils.isEmpty(mRoom.getBackgroundUrl())){
                setRoomBackgroundInfo(mRoom.getBackgroundName(), mRoom.getBackgroundUrl());
            }else {//如果没有背景信息，走一遍接口，然后给第一个背景默认赋值
                showLoading();
                mPresenter.getRoomBg();
            }
            //将当前已经在房间里的设备，勾选上。
            if(!mRoom.getDeviceIds().isEmpty()){
                Collection<String> devIds = mRoom.getDeviceIds();
                // Runs over the list as it stands at this call; rows whose device id belongs to
                // the room are redrawn with payload true, and the checked index set is not changed
                // here.
                for(int i=0;i<mAllDeviceList.size();i++){
                    SHBaseDevice item = mAllDeviceList.get(i);
                    if(item!=null){
                        if(devIds.contains(item.getDeviceId())){
                            mDevicesAdapter.notifyItemChanged(i,true);
                        }
                    }
                }
            }
        }

        // flag 1: hide the room background entrance
        boolean isRoomBgFlag = CommonUtil.containsFlag(SmartHomeApplication.getSmartHomeConfig().getRoomFlag(), 1);
        if (isRoomBgFlag) {
            groupBackground.setVisibility(View.GONE);
        }
    }

    private void setRoomBackgroundInfo(String bgName, String bgUrl){
        // An empty URL shows placeholder text in the hint colour, and a URL without a name shows a
        // default label. Both values are copied to mRoom either way, so they are sent with the
        // room on save.
        if(TextUtils.isEmpty(bgUrl)){
            mTvRoomBgName.setText("暂无可用的背景图");
            mTvRoomBgName.setTextColor(CommonUtil.getColor(R.color.colorHint));
        }else{
            mTvRoomBgName.setText(TextUtils.isEmpty(bgName)?"温馨":bgName);
            mTvRoomBgName.setTextColor(CommonUtil.getColor(R.color.colorText));
        }
        if(mRoom!=null){
            mRoom.setBackgroundName(bgName);
            mRoom.setBackgroundUrl(bgUrl);
        }
    }

    private void showSwitchRoomDialog(int position){
        // Cancel leaves the row unchecked; only confirm checks it and redraws that row.
        new AlertDialog.Builder(getActivity())
                .setMessage("该设备已在其它房间中，是否确定移动到当前房间？")
                .setNegativeButton(R.string.common_cancel,null)
                .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDevicesAdapter.addCheckedIndex(position);
                        mDevicesAdapter.notifyItemChanged(position);
                    }
                })
                .create().show();
    }

    private void showSaveDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage("请确认是否保存已编辑内容？")
                .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel closes the screen without saving anything.
                        finishFragment();
                    }
                })
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Save runs the same checks as the toolbar save item; if one fails, the
                        // tip is shown and the screen stays open.
                        addOrEditRoom();
                    }
                })
                .create().show();
    }
}
