/*
 * Shows the rooms of the current home in a list, or an empty-state view for "no rooms" or "load
 * failed". Room lists come from the room cache observer or from the presenter, and both go through
 * getRoomList. That method stores the list as a "changedRoom" event when the fragment is hidden,
 * and onFragmentVisibleChanged replays it later. Home cache changes set mHomeId and call
 * onRefresh, which asks the presenter for rooms or shows the reload state when no home id is
 * known. Device and device-property cache changes redraw only the rows of rooms that hold the
 * changed devices.
 */
package cn.aldevia.smarthome_v2_android.ui.room.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.aldevia.base.event.CommonEvent;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.cache.ICacheDataRecordHandler;
import cn.aldevia.cache.device.DeviceCacheHelper;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.cache.device.DevicePropertiesCacheHelper;
import cn.aldevia.cache.device.DevicePropertiesCacheManager;
import cn.aldevia.cache.home.HomeCacheHelper;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.cache.room.RoomCacheHelper;
import cn.aldevia.cache.room.RoomCacheManager;
import cn.aldevia.cache.sys.XLiveData;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.R2;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;
import cn.aldevia.smarthome_v2_android.entity.home.SHHome;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;
import cn.aldevia.smarthome_v2_android.helper.UserInfoHelper;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.room.RoomActivity;
import cn.aldevia.smarthome_v2_android.ui.room.RoomListContract;
import cn.aldevia.smarthome_v2_android.ui.room.adapter.RoomListNewAdapter;
import cn.aldevia.smarthome_v2_android.ui.room.presenter.RoomListPresenter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomListFragment extends BaseFragment<RoomListPresenter> implements RoomListContract.View, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "RoomListFragment";

    @BindView(R2.id.layout_empty_view) CommonEmptyView mEmptyView;
    @BindView(R2.id.recycler_view_room) RecyclerView mRecyclerView;
    @BindView(R2.id.nsv_room_empty_container) View mEmptyViewContainer;

    private RoomListNewAdapter mRoomListAdapter;

    private String mHomeId;
    /**
     * Filtered copy of the room list; the same instance is handed to the adapter, so it is cleared
     * and refilled in place rather than replaced.
     */
    private List<SHRoom> mRoomList;
    private RoomCacheHelper mRoomCacheHelper;

    /** 上一次设备列表数据变化时设备列表数据是否为空 */
    private boolean mLastDeviceChangedNoneData = false;

    public static RoomListFragment getInstance() {
        return new RoomListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_room_list;
    }

    @Override
    protected RoomListPresenter createPresenter() {
        return new RoomListPresenter();
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Drawable ids are looked up by resource name for the two empty-view states.
        int noRoomResId = SmartHomeUtil.getDrawableResId("RES_IMG_HOME_NO_ROOM");
        int loadFailedResId = SmartHomeUtil.getDrawableResId("RES_IMG_HOME_LOAD_FAILED");

        // region 初始化无数据或加载失败

        // STATE_DEFAULT_NORMAL_ACTION: 无房间状态；STATE_DEFAULT_RELOAD: 加载失败状态
        mEmptyView.addState(CommonEmptyView.STATE_DEFAULT_NORMAL_ACTION,
                CommonEmptyView.State.createNormalActionState(getActivity(), R.string.room_list_no_room,
                        R.string.room_list_add_device_begin_smart_life, R.string.add_room, noRoomResId))
                .addState(CommonEmptyView.STATE_DEFAULT_RELOAD,
                        CommonEmptyView.State.createReloadActionState(getActivity(), R.string.load_failed, R.string.reload, loadFailedResId))
                .setOnViewClickListener(new CommonEmptyView.OnViewClickListener() {
                    @Override
                    public void onViewClick(View view, int viewType, int state) {
                        // The add-room action opens RoomActivity with no room id; the reload
                        // action shows the list again before refreshing, and onRefresh may switch
                        // straight back to the reload state if mHomeId is still empty.
                        if (state == CommonEmptyView.STATE_DEFAULT_NORMAL_ACTION) {
                            getActivity().startActivity(RoomActivity.buildIntent(getActivity(), mHomeId, null, false));
                        } else if (state == CommonEmptyView.STATE_DEFAULT_RELOAD) {
                            mEmptyViewContainer.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            onRefresh();
                        }
                    }
                });

        // endregion

        mRoomList = new ArrayList<>();
        // The adapter shares mRoomList, so clicked positions and notify calls index the same data.
        mRoomListAdapter = new RoomListNewAdapter(getActivity(), mRoomList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mRoomListAdapter);
        mRecyclerView.setHasFixedSize(true);

        mRoomListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position maps directly into mRoomList because the adapter displays that same
                // list.
                SHRoom room = mRoomList.get(position);
                startActivity(RoomActivity.buildIntent(getActivity(), mHomeId, room.getId(), true));
            }
        });

        mRoomCacheHelper = RoomCacheManager.getInstance().getRoomCacheHelper();
        // Cache changes arrive as a cloned list and go through the same filtering and visibility
        // path as presenter results.
        mRoomCacheHelper.observeCloneList(this, new Observer<List<SHRoom>>() {
            @Override
            public void onChanged(@Nullable List<SHRoom> shRooms) {
                getRoomList(shRooms);
            }
        });

        HomeCacheManager.getInstance().getHomeCacheHelper().observeSourceMap(this, new Observer<Map<String, XLiveData<SHHome>>>() {
            @Override
            public void onChanged(@Nullable Map<String, XLiveData<SHHome>> stringXLiveDataMap) {
                HomeCacheHelper homeCacheHelper = HomeCacheManager.getInstance().getHomeCacheHelper();
                ICacheDataRecordHandler<String> handler = homeCacheHelper.getRecordHandler(RoomListFragment.this);
                // A change tagged TAG_HOME_NAME_CHANGED for this observer does not reload the
                // rooms; any other change, or no record handler, re-reads the current home id and
                // refreshes.
                if (handler == null || !handler.hasTagSource("TAG_HOME_NAME_CHANGED")) {
                    mHomeId = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHomeId();
                    onRefresh();
                }
            }
        });

        // 设备列表数据变化或有设备（TAG_DEVICE_UPDATE_ONLINE_STATE）更新时，
        // 则通知用于显示设备的相关房间数据发生变化
        // 若无设备：需要刷新整个列表
        // 若有设备：需要更新房间列表 Item
        DeviceCacheManager.getInstance().getDeviceCacheHelper().observeSourceMap(this, new Observer<Map<String, XLiveData<SHBaseDevice>>>() {
            @Override
            public void onChanged(@Nullable Map<String, XLiveData<SHBaseDevice>> stringXLiveDataMap) {
                // Device changes are ignored while the empty view is showing instead of the list.
                if (mRecyclerView.getVisibility() == View.VISIBLE) {
                    DeviceCacheHelper deviceCacheHelper = DeviceCacheManager.getInstance().getDeviceCacheHelper();
                    int deviceCount = deviceCacheHelper.getSourceMapSize();
                    // An empty device map redraws the whole list and sets the flag that forces
                    // full redraws on later changes.
                    if (deviceCount <= 0) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mEmptyViewContainer.setVisibility(View.GONE);
                        mRoomListAdapter.notifyDataSetChanged();
                        mLastDeviceChangedNoneData = true;
                    } else {
                        // After the device map has been empty, a non-empty change redraws
                        // everything instead of single rows.
                        if (mLastDeviceChangedNoneData) {
                            mRoomListAdapter.notifyDataSetChanged();
                        } else {
                            ICacheDataRecordHandler<String> deviceHandler = deviceCacheHelper.getRecordHandler(RoomListFragment.this);
                            Collection<String> deviceIds;
                            if (deviceHandler != null) {
                                // Only devices whose changes were tagged
                                // TAG_DEVICE_UPDATE_ONLINE_STATE for this observer are used to
                                // pick rows; with no handler, no row is updated.
                                deviceIds = deviceHandler.getAllTagSourceChangedKeys("TAG_DEVICE_UPDATE_ONLINE_STATE");
                            } else {
                                deviceIds = Collections.emptyList();
                            }
                            handleDeviceChangedForRoomItemUpdate(deviceIds);
                            LogUtil.i("房间列表数据设备列表数据来源更新：" + deviceIds);
                        }
                    }
                }
            }
        });

        // 设备显示属性（TAG_DEVICE_DISPLAY_PROPERTY）更新时，
        // 则通知用于显示设备的相关房间数据发生变化。
        DevicePropertiesCacheManager.getInstance().getDevicePropertiesCacheHelper()
                .observeSourceMap(this, new Observer<Map<String, XLiveData<Map.Entry<String, Map<String, XGDeviceProperty>>>>>() {
                    @Override
                    public void onChanged(@Nullable Map<String, XLiveData<Map.Entry<String, Map<String, XGDeviceProperty>>>> stringXLiveDataMap) {
                        // There is no visibility check here; handleDeviceChangedForRoomItemUpdate
                        // returns early when the list is hidden.
                        DevicePropertiesCacheHelper devicePropertiesCacheHelper = DevicePropertiesCacheManager.getInstance().getDevicePropertiesCacheHelper();
                        ICacheDataRecordHandler<String> devicePropertiesHandler = devicePropertiesCacheHelper.getRecordHandler(RoomListFragment.this);
                        Collection<String> deviceIds;
                        if (devicePropertiesHandler != null) {
                            deviceIds = devicePropertiesHandler.getAllTagSourceChangedKeys("TAG_DEVICE_DISPLAY_PROPERTY");
                        } else {
                            deviceIds = Collections.emptyList();
                        }
                        handleDeviceChangedForRoomItemUpdate(deviceIds);
                    }
                });

        // Paired with the unregister call in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onFragmentVisibleChanged(boolean isVisible) {
        // With rooms already on screen, only a list that arrived while hidden is applied. For
        // example, a cache update received in the background is saved as "changedRoom" and shown
        // now. With no rooms, a full refresh is requested.
        if (isVisible) {
            if (mRoomList != null && !mRoomList.isEmpty()) {
                if (hasEvent("changedRoom")) {
                    handleEvent(new Runnable() {
                        @Override
                        public void run() {
                            // The object was stored by the else branch of getRoomList, so it is a
                            // List<SHRoom>, possibly null.
                            List<SHRoom> result = (List<SHRoom>) getAndRemoveEventObject("changedRoom");
                            getRoomList(result);
                        }
                    });
                }
            } else {
                onRefresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Without a home id no request is made and the reload state is shown instead.
        if (TextUtils.isEmpty(mHomeId)) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.changedState(CommonEmptyView.STATE_DEFAULT_RELOAD).setActionVisibility(View.VISIBLE);
            mEmptyViewContainer.setVisibility(View.VISIBLE);
        } else {
            mPresenter.getRoomList(mHomeId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRoomListEvent(CommonEvent event) {
        // Only "getHomeDetailFailed" maps to 0; any other event leaves -1 and the second switch
        // does nothing.
        int errorCode = -1;
        switch (event.getEvent()) {
            // 刷新用户家庭详情失败
            case "getHomeDetailFailed":
                errorCode = 0;
                break;
        }
        switch (errorCode) {
            case 0:
                mRecyclerView.setVisibility(View.GONE);
                mEmptyView.changedState(CommonEmptyView.STATE_DEFAULT_RELOAD).setActionVisibility(View.VISIBLE);
                mEmptyViewContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void getRoomList(List<SHRoom> roomList) {
        if (isFragmentVisible()) {
            // Drops any list stored while hidden, so an older list cannot be replayed over this
            // one.
            getAndRemoveEventObject("changedRoom");
            mRoomList.clear();
            if (roomList != null) {
                for (SHRoom item : roomList) {
                    // A default room is hidden only when it has no devices. For example, a default
                    // room with 0 device ids is skipped, while one with 2 is kept.
                    if (item.isDefault() && item.getDeviceIds().isEmpty()) {
                        continue;
                    }
                    mRoomList.add(item);
                }
            }
            mRoomListAdapter.notifyDataSetChanged();
            // The cache failure flag wins even when rooms were loaded, hiding them behind the
            // reload state.
            boolean failed = RoomCacheManager.getInstance().getRoomCacheHelper().isRefreshDataFailed();
            if (failed) {
                mEmptyView.changedState(CommonEmptyView.STATE_DEFAULT_RELOAD).setActionVisibility(View.VISIBLE);
                mEmptyViewContainer.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else if (mRoomList == null || mRoomList.isEmpty()){
                boolean isAdmin = UserInfoHelper.getInstance().isAdmin();
                // The add-room action is shown only to admins; other users see the message without
                // the button.
                mEmptyView.changedState(CommonEmptyView.STATE_DEFAULT_NORMAL_ACTION).setActionVisibility(isAdmin ? View.VISIBLE : View.GONE);
                mEmptyViewContainer.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                mEmptyViewContainer.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            saveEvent("changedRoom", roomList);
        }
    }

    @Override
    public void onFailed(int errorCode, String msg) {
        // A failure with nothing on screen shows the reload state; otherwise the current rows stay
        // and only the message is shown.
        if (mRoomList.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.changedState(CommonEmptyView.STATE_DEFAULT_RELOAD).setActionVisibility(View.VISIBLE);
            mEmptyViewContainer.setVisibility(View.VISIBLE);
        } else {
            showTipMsg(msg);
        }
    }

    /**
     * 处理房间的相关设备变化对房间 Item 进行更新
     */
    private void handleDeviceChangedForRoomItemUpdate(@NonNull Collection<String> deviceIds) {
        if (mRecyclerView.getVisibility() != View.VISIBLE) {
            return;
        }
        // For each room holding a changed device, a linear search finds its position in mRoomList
        // and redraws that row. Rooms filtered out of mRoomList get no notify. For example, a
        // device in rooms A and C with the list [A, B, C] redraws positions 0 and 2.
        List<SHRoom> changedRooms = RoomCacheManager.getInstance().getRoomCacheHelper().getRoomsByDeviceIds(deviceIds, false);
        if (!changedRooms.isEmpty()) {
            for (SHRoom deviceUpdateRoom : changedRooms) {
                int i = 0;
                for (SHRoom room : mRoomList) {
                    if (StringUtil.equals(room.getId(), deviceUpdateRoom.getId())) {
                        mRoomListAdapter.notifyItemChanged(i);
                        break;
                    }
                    i++;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops delivery to updateRoomListEvent once the views it touches are gone.
        EventBus.getDefault().unregister(this);
    }
}
