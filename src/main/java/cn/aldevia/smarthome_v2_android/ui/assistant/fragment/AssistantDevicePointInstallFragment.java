/*
 * Shows an installer's device points for one house as a two-column grid, filtered by a horizontal
 * strip of room tabs. initView registers for events, builds both lists, attaches the cache
 * observers, optionally registers channel listeners and then asks the presenter for the points.
 * The result callback here only hides loading. The screen is redrawn from the caches: room changes
 * go through updateInstallRooms, which picks currentRoomId and calls updateDevicePoints, and
 * device point changes refilter by that same id. Tapping a point opens registration or device
 * detail, and onDestroyView undoes the event bus and channel registrations.
 */
package cn.aldevia.smarthome_v2_android.ui.assistant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.aldevia.base.contract.Result;
import cn.aldevia.base.event.CommonEvent;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.base.widgets.SpaceItemDecoration;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.cache.room.RoomCacheManager;
import cn.aldevia.cache.sys.XLiveData;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.configs.ProductConfigHelper;
import cn.aldevia.smarthome_v2_android.configs.entities.ProductConfig;
import cn.aldevia.smarthome_v2_android.entity.home.SHHome;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;
import cn.aldevia.smarthome_v2_android.ui.assistant.adapter.AssistantDevicePointAdapter;
import cn.aldevia.smarthome_v2_android.ui.assistant.adapter.AssistantInstallRoomAdapter;
import cn.aldevia.smarthome_v2_android.ui.assistant.contact.AssistantDevicePointInstallContact;
import cn.aldevia.smarthome_v2_android.ui.assistant.presenter.AssistantDevicePointInstallPresenterImpl;
import cn.aldevia.smarthome_v2_android.ui.device.AddDeviceActivity;
import cn.aldevia.smarthome_v2_android.ui.device.DeviceDetailActivity;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.AliMobileConnectListener;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.AliMobileDownstreamListener;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;
import cn.aldevia.smarthome_v2_android.utils.widgets.GridLayoutManagerWrapper;

import com.aliyun.alink.linksdk.channel.mobile.api.IMobileConnectListener;
import com.aliyun.alink.linksdk.channel.mobile.api.IMobileDownstreamListener;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：安装人员客户添加设备点列表
 */
public class AssistantDevicePointInstallFragment extends BaseFragment<AssistantDevicePointInstallPresenterImpl> implements AssistantDevicePointInstallContact.View, BaseQuickAdapter.OnItemClickListener {
    /**
     * Argument key under which newInstance stores the house id, read back in initData.
     */
    private static final String KEY_HOUSE_ID = "KEY_HOUSE_ID";
    @BindView(R.id.rv_assistant_device_point)
    RecyclerView rvDevices;
    @BindView(R.id.rv_assistant_room)
    RecyclerView rVTabRoom;
    /**
     * Both adapters use this fragment as their item click listener, and onItemClick tells them
     * apart by adapter type.
     */
    AssistantInstallRoomAdapter roomAdapter;
    AssistantDevicePointAdapter devicePointAdapter;

    @BindView(R.id.nsv_device_empty_container)
    View emptyViewContainer;

    @BindView(R.id.layout_empty_view)
    CommonEmptyView emptyView;

    /**
     * 当前选中房间ID
     */
    String currentRoomId;

    /**
     * 阿里连接通道服务下行监听器
     */
    private IMobileDownstreamListener mAliDownstreamListener;

    /**
     * 阿里连接通道服务连接监听
     */
    private IMobileConnectListener mAliConnectionListener;

    /**
     * The house id goes into the arguments bundle, so initData can only work on fragments created
     * through this factory.
     */
    public static AssistantDevicePointInstallFragment newInstance(@NonNull String houseId) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_HOUSE_ID, houseId);
        AssistantDevicePointInstallFragment fragment = new AssistantDevicePointInstallFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // The adapters are created before the observers are attached, so an observer callback
        // finds them already set.
        initRecycleView();
        initObservers();
        initAliChannel();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_assistant_device_point;
    }

    @Override
    protected AssistantDevicePointInstallPresenterImpl createPresenter() {
        return new AssistantDevicePointInstallPresenterImpl(this);
    }

    /**
     * Only ends the loading state started in initData. The room and point lists are filled by the
     * cache observers, not from this result.
     */
    @Override
    public void getDevicePointsResult(Result<List<SHBaseDevice>> result) {
        hideLoading();
    }

    @Override
    public void installDevice2DevicePointResult(Result<Boolean> result) {

    }

    @Override
    public void uninstallDeviceFromDevicePointResult(Result<Boolean> result) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping a room tab stores its id as the current room and refilters the grid to that
        // room's points.
        if(adapter instanceof AssistantInstallRoomAdapter) {
            SHRoom shRoom = (SHRoom) adapter.getItem(position);
            currentRoomId = shRoom.getId();
            updateDevicePoints(currentRoomId);
        } else if(adapter instanceof AssistantDevicePointAdapter) {
            SHBaseDevice item = (SHBaseDevice) adapter.getItem(position);
            String productId = item.getProductId();
            String roomId = item.getInstallRoomId();
            // 开始点位的注册流程
            if (TextUtils.isEmpty(item.getInstallDeviceId())) {
                Intent intent = AddDeviceActivity.buildIntent(getActivity(), item.getDeviceId(), roomId);
                getActivity().startActivity(intent);
            } else {
                // 查询设备点对应的实际设备，如果为空，非法操作
                SHBaseDevice realDevice = DeviceCacheManager.getInstance().getDeviceCacheHelper().getSourceDataByKey(item.getInstallDeviceId());
                ProductConfig productConfig = ProductConfigHelper.getInstance().getProductConfigByProductId(productId);
                if (realDevice != null && productConfig != null) {
                    Intent intent = DeviceDetailActivity.buildIntent(getActivity(), realDevice.getDeviceId(), productConfig.getCategoryId());
                    getActivity().startActivity(intent);
                } else {
                    showTipMsg(R.string.operation_not_supported_cause_error_data);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners are removed here, matching their registration in initView, so the channel and
        // the event bus keep no reference to a destroyed view.
        releaseAliChannel();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delCommonEvent(CommonEvent event) {
        // Only the "updateDeviceList" event is handled, and it requests the point list again.
        // Other events fall through and are ignored.
        switch (event.getEvent()) {
            case "updateDeviceList":
                initData();
                break;
        }
    }

    private void initData() {
        // getArguments is expected to be the bundle set by newInstance.
        String houseId = getArguments().getString(KEY_HOUSE_ID);
        String homeId = SmartHomeCommonUtil.getHomeId();
        // If either id is empty, no request is sent and loading is never shown, so nothing needs
        // to be hidden.
        if(TextUtils.isEmpty(houseId) || TextUtils.isEmpty(homeId)) {
            return;
        }
        showLoading();
        getPresenter().getDevicePoints(houseId, homeId);
    }

    /**
     * 根据配置初始化阿里连接通道服务
     */
    private void initAliChannel() {
        int aliChannelFlag = SmartHomeApplication.getSmartHomeConfig().getAliChannelFlag();
        // Listeners are registered only when Ali home link is on and the channel flag contains 8
        // or 4. Otherwise both fields stay null, and releaseAliChannel skips them.
        if (SmartHomeApplication.getSmartHomeConfig().isAliHomeLink() && (CommonUtil.containsFlag(aliChannelFlag, 8) || CommonUtil.containsFlag(aliChannelFlag, 4))) {
            mAliDownstreamListener = new AliMobileDownstreamListener();
            mAliConnectionListener = new AliMobileConnectListener();
            MobileChannel.getInstance().registerDownstreamListener(true, mAliDownstreamListener);
            MobileChannel.getInstance().registerConnectListener(true, mAliConnectionListener);
        }
    }
    private void initObservers() {
        // 监听家庭的变化
        HomeCacheManager.getInstance().getHomeCacheHelper().observeSourceMap(this, new androidx.lifecycle.Observer<Map<String, XLiveData<SHHome>>>() {
            @Override
            public void onChanged(Map<String, XLiveData<SHHome>> stringXLiveDataMap) {
                // Any change in the home map reloads the points, but only while a current home
                // exists.
                SHHome currentHome = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHome();
                if (currentHome != null) {
                    initData();
                }
            }
        });

        /**
         * 监听设备点数据变化
         */
        DeviceCacheManager.getInstance().getInstallerDevicePointCacheHelper().observeSourceList(this, new androidx.lifecycle.Observer<List<SHBaseDevice>>() {
            @Override
            public void onChanged(List<SHBaseDevice> shBaseDevices) {
                // New point data is refiltered by the last chosen room, so the selected tab stays
                // in effect.
                updateDevicePoints(currentRoomId);
            }
        });
        RoomCacheManager.getInstance().getInstallerRoomCacheHelper().observeSourceList(this, new androidx.lifecycle.Observer<List<SHRoom>>() {
            @Override
            public void onChanged(List<SHRoom> shRooms) {
                // A change in the room list rebuilds the tabs, which also reselects a room and
                // refreshes the grid.
                updateInstallRooms(shRooms);
            }
        });
    }

    /**
     * 初始化RecycleView适配器，LayoutManager等
     */
    private void initRecycleView() {
        // 设置安装房间列表
        roomAdapter = new AssistantInstallRoomAdapter();
        roomAdapter.setOnItemClickListener(this);
        rVTabRoom.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.HORIZONTAL, false));
        rVTabRoom.setAdapter(roomAdapter);


        devicePointAdapter = new AssistantDevicePointAdapter();
        devicePointAdapter.setOnItemClickListener(this);
        GridLayoutManagerWrapper gridLayoutManagerWrapper = new GridLayoutManagerWrapper(getActivity(), 2);
        // The first item takes both columns and every other item takes one. For example, with five
        // points item 0 sits alone on the first row, then items 1–2 and 3–4 share the next rows.
        gridLayoutManagerWrapper.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
               // 第一个元素占两列，后面的占一列
               return position == 0 ? 2 : 1;
            }
        });

        rvDevices.setLayoutManager(gridLayoutManagerWrapper);
        rvDevices.setAdapter(devicePointAdapter);
        rvDevices.addItemDecoration(new SpaceItemDecoration(CommonUtil.getDimenAsPx(getActivity(), R.dimen.dp_4), 0));

    }

    /**
     * 释放阿里连接服务通道
     */
    private void releaseAliChannel() {
        // The fields are null when initAliChannel did not register, so each one is unregistered
        // only if it was set.
        if (mAliDownstreamListener != null) {
            MobileChannel.getInstance().unRegisterDownstreamListener(mAliDownstreamListener);
        }
        if (mAliConnectionListener != null) {
            MobileChannel.getInstance().unRegisterConnectListener(mAliConnectionListener);
        }
    }

    private void updateInstallRooms(List<SHRoom> rooms) {
        if(roomAdapter != null) {
            // A null room list leads to an empty tab strip, no selection and a grid refresh for
            // the unchanged currentRoomId.
            List<SHRoom> roomList = Collections.emptyList();
            if(rooms != null) {
                // The list is copied so that removing an entry does not change the list held by
                // the room cache.
                roomList = new ArrayList<>(rooms);

                for(Iterator<SHRoom> it = roomList.iterator(); it.hasNext(); ) {
                    SHRoom item = it.next();
                    // 如果是其他房间的空数据，过滤
                    if (TextUtils.isEmpty(item.getId()) && item.getDeviceIds().isEmpty()) {
                        it.remove();
                        break;
                    }
                }

            }
            roomAdapter.setNewData(roomList);

            // 获取要选中的数据
            boolean hasRoom = false;
            // The previous room's index is found, with 0 as the fallback. For rooms [A, B, C] and
            // current id B, position is 1. For a null or vanished id, the loop counts to 3,
            // hasRoom stays false and A is selected.
            int position = 0;
            for (SHRoom item : roomList) {
                if(TextUtils.equals(item.getId(), currentRoomId)) {
                    hasRoom = true;
                    break;
                }
                position++;
            }
            position = hasRoom ? position : 0;
            if(!roomList.isEmpty()) {
                currentRoomId = roomList.get(position).getId();
                // The index is marked in the base adapter and the row is redrawn so its check
                // state updates.
                roomAdapter.addCheckedIndex(position);
                roomAdapter.notifyItemChanged(position);
            }

            // Runs even when the list is empty, so the grid falls back to all points or to the
            // empty view.
            updateDevicePoints(currentRoomId);

        }
    }

    private void updateDevicePoints(@Nullable String roomId) {
        // An empty id is turned into null before the cache lookup.
        String id = TextUtils.isEmpty(roomId) ? null : roomId;
        SHRoom room = RoomCacheManager.getInstance().getInstallerRoomCacheHelper().getSourceDataByKey(id);
        // By default all cached points are shown. When the room is found, only its device ids are
        // resolved from the point cache, and missing ones are skipped. For example, ids [p1, p2]
        // with only p1 cached give a list of one.
        List<SHBaseDevice> devicePointList = DeviceCacheManager.getInstance().getInstallerDevicePointCacheHelper().getSourceListData();
        // 点击具体的房间
        if(room != null) {
            devicePointList = new ArrayList<>(room.getDeviceIds().size());
            for(String item : room.getDeviceIds()) {
                SHBaseDevice device = DeviceCacheManager.getInstance().getInstallerDevicePointCacheHelper().getSourceDataByKey(item);
                if(device != null) {
                    devicePointList.add((device));
                }
            }
        }

        // 更新设备点列表
        if(devicePointAdapter != null && !CommonUtil.isCollectionEmpty(devicePointList)) {
            rvDevices.setVisibility(View.VISIBLE);
            emptyViewContainer.setVisibility(View.GONE);
            devicePointAdapter.setNewData(devicePointList);
        } else {
            rvDevices.setVisibility(View.GONE);
            emptyViewContainer.setVisibility(View.VISIBLE);
        }
    }

}
