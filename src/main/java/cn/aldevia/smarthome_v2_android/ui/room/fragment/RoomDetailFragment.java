/*
 * Shows one room's devices in a two-column card grid, with an empty-state view, the room's
 * background image, and an admin-only menu to edit or delete the room. initView resolves the room
 * id from the arguments and renders the room from the room cache. It then observes three caches:
 * room changes rerun initRoom, per-device changes patch or reload the list, and property changes
 * redraw single cards. Card switches go through setDeviceStatus, which writes property values and
 * sends them via DeviceListPresenter. Deleting a room goes through RoomPresenter, moving any
 * devices to the default room first, and RoomViewImpl handles the callbacks.
 */
package cn.aldevia.smarthome_v2_android.ui.room.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.ImageLoaderUtil;
import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.base.widgets.SpaceItemDecoration;
import cn.aldevia.cache.device.DeviceCacheHelper;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.cache.device.DevicePropertiesCacheManager;
import cn.aldevia.cache.room.RoomCacheHelper;
import cn.aldevia.cache.room.RoomCacheManager;
import cn.aldevia.cache.sys.XLiveData;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;
import cn.aldevia.smarthome_v2_android.base.AbsDeviceCardAdapter;
import cn.aldevia.smarthome_v2_android.configs.ProductConfigHelper;
import cn.aldevia.smarthome_v2_android.configs.entities.ProductConfig;
import cn.aldevia.smarthome_v2_android.entity.room.RoomBackground;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;
import cn.aldevia.smarthome_v2_android.helper.UserInfoHelper;
import cn.aldevia.smarthome_v2_android.ui.device.DeviceDetailActivity;
import cn.aldevia.smarthome_v2_android.ui.device.adapter.DeviceCardAdapter;
import cn.aldevia.smarthome_v2_android.ui.device.contract.DeviceListContract;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.DeviceListPresenter;
import cn.aldevia.smarthome_v2_android.ui.room.RoomContract;
import cn.aldevia.smarthome_v2_android.ui.room.presenter.RoomPresenter;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;
import cn.aldevia.smarthome_v2_android.utils.widgets.BottomPopup;
import cn.aldevia.smarthome_v2_android.utils.widgets.GridLayoutManagerWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RoomDetailFragment extends BaseFragment<RoomPresenter> implements AbsDeviceCardAdapter.OnItemCardClickListener {

    /**
     * Argument keys: ROOM carries a serializable SHRoom and ROOM_ID a plain id; HOME_ID is needed
     * when the room is removed.
     */
    public static final String ROOM = "room";
    public static final String ROOM_ID = "room_id";
    public static final String HOME_ID = "home_id";

    @BindView(R.id.toolbar)
    CustomerToolBar mToolbar;
    @BindView(R.id.rv_device)
    RecyclerView mRvDevice;
    @BindView(R.id.empty_view)
    CommonEmptyView mEmptyView;
    @BindView(R.id.iv_bg)
    ImageView mIvBg;

    /**
     * Passed to showHideWithTarget when RoomFragment is opened, both from the empty view's action
     * and from the popup's edit entry.
     */
    private static final int REQUEST_CODE_EDIT_ROOM = 1;

    /**
     * Recreated on every setupRecyclerViewAdapter call, with an initial capacity equal to the
     * current device count.
     */
    private SparseArray<String> mNeedProperty;//需要监听的状态
    private DeviceCardAdapter mDeviceAdapter;
    /**
     * Position-indexed list shared with the adapter. A room or device add/remove replaces it with
     * a fresh copy; a single device update sets one slot in place.
     */
    private List<SHBaseDevice> mDeviceList;

    private BottomPopup mBottomPopup;//底部弹窗
    private AlertDialog mAlertDialog;

    /**
     * 房间id
     */
    private String mRoomId;
    /**
     * 家庭id
     */
    private String mHomeId;
    private SHRoom mRoom;

    private DeviceCacheHelper mDeviceCacheHelper;
    private RoomCacheHelper mRoomCacheHelper;
    /**
     * Ids that already have a device-cache observer. initRoom runs on every room-cache change, so
     * without this set each device would collect one more observer per change.
     */
    private final Set<String> mObservedDeviceIds = new HashSet<>();


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_room_detail;
    }

    /**
     * initView reads only the id from the passed room and then loads the room from the cache by
     * that id, so a stale object here is never rendered directly.
     */
    public static RoomDetailFragment getInstance(@NonNull String homeId, SHRoom room) {
        RoomDetailFragment fragment = new RoomDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ROOM, room);
        bundle.putString(HOME_ID, homeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 启动Fragment
     *
     * @param homeId 家庭Id
     * @param roomId 房间id
     */
    public static RoomDetailFragment getInstance(@NonNull String homeId, @NonNull String roomId) {
        RoomDetailFragment fragment = new RoomDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ROOM_ID, roomId);
        bundle.putString(HOME_ID, homeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected RoomPresenter createPresenter() {
        // Room operation results come back through RoomViewImpl, which updates this fragment.
        return new RoomPresenter(new RoomViewImpl());
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Without arguments the fragment sets up nothing: no empty view state, no cache observers
        // and no device presenter.
        if (getArguments() == null) {
            return;
        }
        mHomeId = getArguments().getString(HOME_ID);
        mRoomId = getArguments().getString(ROOM_ID);
        // An explicit ROOM_ID wins; the serialized room is used only when no id was given.
        if (mRoomId == null && getArguments().getSerializable(ROOM) != null) {
            mRoomId = ((SHRoom) getArguments().getSerializable(ROOM)).getId();
        }

        //设置emptyview内容
        boolean allowAdd = DeviceUtil.isAllow2AddDevice();
        // Declared final with a constant initializer so it can serve as the case label below; the
        // same key is registered, matched on click and made current.
        final int NORMAL = 0x7f_ff_ff_fe;
        int resId = SmartHomeUtil.getDrawableResId("RES_IMG_HOME_NO_ROOM_DEVICE");
        // When adding devices is not allowed, 0 is passed as the action label; clicking the action
        // opens RoomFragment for this room with the edit request code.
        mEmptyView.addState(NORMAL, CommonEmptyView.State.createLargeActionState(getActivity(),
                R.string.room_no_device, R.string.room_no_device_to_manager, allowAdd ? R.string.add_device : 0, resId))
                .setOnViewClickListener(new CommonEmptyView.OnViewClickListener() {
                    @Override
                    public void onViewClick(View mvView, int viewId, int state) {
                        switch (state) {
                            case NORMAL:
                                //添加设备
                                getActivityAsFragmentActivity().showHideWithTarget(RoomFragment.getInstance(mRoomId),
                                        RoomDetailFragment.this, REQUEST_CODE_EDIT_ROOM);
                                break;
                        }

                    }
                }).changedState(NORMAL);


        mEmptyView.getRootView().setBackgroundResource(R.color.color_FFFFFF);

        // Both helpers must be set before initRoom, because initRoomDevices reads the room's
        // devices and registers device observers through them.
        mDeviceCacheHelper = DeviceCacheManager.getInstance().getDeviceCacheHelper();
        mRoomCacheHelper = RoomCacheManager.getInstance().getRoomCacheHelper();

        //更新房间信息
        mRoom = mRoomCacheHelper.getSourceDataByKey(mRoomId);
        // A missing room here shows the removal tip and finishes the activity immediately.
        initRoom(mRoom);

        //监听房间信息
        mRoomCacheHelper.observeSourceMap(this, new Observer<Map<String, XLiveData<SHRoom>>>() {
            @Override
            public void onChanged(@Nullable Map<String, XLiveData<SHRoom>> stringXLiveDataMap) {
                SHRoom room = mRoomCacheHelper.getSourceDataByKey(mRoomId);
                initRoom(room);
            }
        });

        //监听设备状态
        DevicePropertiesCacheManager.getInstance().getDevicePropertiesCacheHelper().observeAllSourceValue(RoomDetailFragment.this
                , new Observer<Map.Entry<String, Map<String, XGDeviceProperty>>>() {
                    @Override
                    public void onChanged(@Nullable Map.Entry<String, Map<String, XGDeviceProperty>> stringMapEntry) {
                        // The entry key is a device id. Property updates for devices outside this
                        // room, or with an empty property map, are ignored; otherwise only that
                        // card is redrawn.
                        int updateIndex = getIndexInList(stringMapEntry.getKey(), mDeviceList);
                        if (updateIndex == -1 ||stringMapEntry.getValue().isEmpty()) {
                            return;
                        }
                        mDeviceAdapter.notifyItemChanged(updateIndex);
                    }
                });

        // Created last; only setDeviceStatus uses it, to send control commands.
        mDevicePresenter = new DeviceListPresenter(new DeviceViewImpl());
    }

    /**
     * A null room is treated as deleted. Otherwise the title, device list, adapter, menu
     * visibility and background are all refreshed from the given room.
     */
    private void initRoom(SHRoom room) {
        if (room != null) {
            mRoom = room;
            mToolbar.setCenterText(mRoom.getName());

            //初始化房间设备并监听
            initRoomDevices();

            //设置列表显示
            setupRecyclerViewAdapter();

            //是否管理员
            boolean isAdmin = UserInfoHelper.getInstance().isAdmin();
            //如果是默认房间，或该用户不是管理员
            if (mRoom.isDefault() || !isAdmin) {
                //隐藏更多菜单
                mToolbar.setRightItemVisibility(false);
            }

            //添加默认房间的背景图
            if (mRoom.isDefault() && TextUtils.isEmpty(mRoom.getBackgroundUrl())) {
                // getRoomBg receives the result, stores the first URL on the room in the cache,
                // and shows it.
                mPresenter.setRoomBg(mRoom);
            }

            //显示房间背景图
            showRoomBg();
        } else {
            //房间已被删除
            showTipMsg("房间已被移除");
            // Leaving is the only response to a vanished room, whether it is found missing at
            // startup or after a cache change.
            finishActivity();
        }
    }

    /**
     * 显示房间背景图
     */
    private void showRoomBg() {
        showLoading();
        ImageLoaderUtil.loadImage(mRoom.getBackgroundUrl(), mIvBg, new ImageLoaderUtil.LoadingListener() {
            @Override
            public void loading(boolean success) {
                hideLoading();
            }
        });
    }

    /**
     * 初始化房间设备
     */
    private void initRoomDevices() {
        // Copies the room's devices so the list can be replaced or patched without touching the
        // cache's collection. Set.add returns false for an id already observed, which skips it.
        mDeviceList = new ArrayList<>(mRoomCacheHelper.getRoomDevices(mRoomId));
        for (final SHBaseDevice device : mDeviceList) {
            if (!mObservedDeviceIds.add(device.getDeviceId())) {
                continue;
            }
            mDeviceCacheHelper.observeCloneValue(device.getDeviceId(), RoomDetailFragment.this, new Observer<SHBaseDevice>() {
                @Override
                public void onChanged(@Nullable SHBaseDevice samsSource) {
                    // Changes arriving before the first adapter exists are dropped; the list built
                    // for that adapter already reflects the cache.
                    if (mDeviceAdapter != null) {
                        //如果有删除或添加，刷新全部数据
                        if (samsSource == null) {
                            mDeviceList = new ArrayList<>(mRoomCacheHelper.getRoomDevices(mRoomId));
                            mDeviceAdapter.setNewData(mDeviceList);
                            return;
                        }

                        // Updates for devices not in this room's list are ignored. Otherwise the
                        // clone replaces the old entry and only that card is redrawn.
                        int updateIndex = getIndexInList(samsSource.getDeviceId(), mDeviceList);
                        if (updateIndex == -1) {
                            return;
                        }
                        //单项数据更新，仅更新该项
                        mDeviceList.set(updateIndex, samsSource);
                        mDeviceAdapter.notifyItemChanged(updateIndex);
                    }
                }
            });
        }


    }

    @OnClick({R.id.toolbar_left_item, R.id.toolbar_right_item})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left_item:
                //返回
                finishActivity();
                break;
            case R.id.toolbar_right_item:
                //显示底部弹窗
                showPopup();
                break;
            default:
                break;
        }
    }

    /**
     * Deletion runs in two steps when the room has devices: transferDeviceToDefaultRoom completes
     * first, then this view asks for removeRoom. The removeRoom callback hides loading and leaves.
     */
    private class RoomViewImpl extends RoomContract.ViewImpl {
        @Override
        public void removeRoom(String o) {
            RoomDetailFragment.this.hideLoading();
            RoomDetailFragment.this.showTipMsg("删除成功");
            finishActivity();
        }

        @Override
        public void transferDeviceToDefaultRoom() {
            mPresenter.removeRoom(mHomeId, mRoom.getId());
        }

        @Override
        public void getRoomBg(List<RoomBackground> data) {
            // Uses only the first background returned; an empty or null result just hides the
            // loading that showRoomBg started.
            if (data != null && !data.isEmpty() && data.get(0) != null) {
                mRoom.setBackgroundUrl(data.get(0).getUrl());
                mRoomCacheHelper.update(mRoom);
                showRoomBg();
            } else {
                RoomDetailFragment.this.hideLoading();
            }
        }

        @Override
        public void onFailed(int code, String msg) {
            // Shared failure path for deletion, transfer and background requests; it ends the
            // loading started by the dialog or by showRoomBg.
            RoomDetailFragment.this.hideLoading();
            RoomDetailFragment.this.showTipMsg(msg);
        }
    }

    /**
     * Opens device detail only when the device's product config exists and its source is XLINK or
     * ALI; other sources do nothing, and a missing config or source shows a tip.
     */
    @Override
    public void onDeviceClick(AbsDeviceCardAdapter adapter, int position) {
        //设备列表点击事件
        final int i = position;
        final SHBaseDevice data = mDeviceList.get(i);
        ProductConfig productConfig = ProductConfigHelper.getInstance().getProductConfigByProductId(data.getProductId());
        //未匹配到实体配置
        if (productConfig == null || StringUtil.isEmpty(productConfig
                .getSource())) {
            showTipMsg("未匹配到产品信息，请检查产品配置信息是否正确");
            return;
        }

        switch (productConfig.getSource()) {
            case "XLINK":
            case "ALI":
                //进入设备详情
                startActivity(DeviceDetailActivity.buildIntent(getActivity(), data.getDeviceId(), productConfig.getCategoryId()));
                break;
            default:
                break;
        }

    }

    /**
     * Turns a card's on/off switch into property writes. INT properties CurtainOperation and
     * LockState get 1 or 0, listed BOOL switch names get the boolean, and all others are skipped.
     * For example, switching a curtain on sets CurtainOperation to 1, sends it, and redraws the
     * card. The command is sent even when no property matched.
     */
    @Override
    public void setDeviceStatus(AbsDeviceCardAdapter adapter, int position, boolean itemOnOff) {
        SHBaseDevice shBaseDevice = mDeviceList.get(position);
        String devId = shBaseDevice.getDeviceId();
        Map.Entry<String, Map<String, XGDeviceProperty>> properties = (Map.Entry) DevicePropertiesCacheManager.getInstance()
                .getDevicePropertiesCacheHelper().getCloneDataByKey(devId);
        // A device with no cached properties cannot be controlled, so the toggle sends nothing.
        if(properties == null){
            return;
        }

        Collection<XGDeviceProperty> values = properties.getValue().values();
        List<XGDeviceProperty> controlProperties = new ArrayList<>(values.size());
        boolean needUpdateCell = false;//特定控制，更新整个item
        for (XGDeviceProperty property : values) {
            switch (property.getType()) {
                case INT:
                    switch (property.getName()) {
                        //窗帘
                        case "CurtainOperation":
                            //操作窗帘
                            property.setValue(itemOnOff ? 1 : 0);
                            controlProperties.add(property);
                            //循环结束后更新整个item
                            needUpdateCell = true;
                            break;
                        case "LockState":
                            //操作门锁
                            property.setValue(itemOnOff ? 1 : 0);
                            controlProperties.add(property);
                            break;
                    }
                    break;
                case BOOL:
                    switch (property.getName()) {
                        case "LightSwitch":
                        case "PowerSwitch":
                        case "PowerSwitch_1":
                        case "PowerSwitch_2":
                        case "PowerSwitch_3":
                        case "power_switch":
                            //开关型控制
                            property.setValue(itemOnOff);
                            controlProperties.add(property);
                            break;
                    }
                    break;
            }
        }
        //开始操作设备
        mDevicePresenter.controlDevice(shBaseDevice.getDeviceId(), controlProperties);
        //由于操作了特定数据，需要更新item
        if (needUpdateCell) {
            mDeviceAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Linear scan by device id; returns the first matching position, or -1 when the list is null
     * or has no match.
     */
    private int findTargetDeviceIndex(String xDeviceId) {
        if (mDeviceList != null) {
            for (int i = 0; i < mDeviceList.size(); i++) {
                if (mDeviceList.get(i).getDeviceId().equals(xDeviceId)) {
                    return i;
                }
            }
        }
        return -1;

    }

    /**
     * 显示底部弹窗
     */
    private void showPopup() {
        // Back presses are routed to onBackPressed so the popup can be dismissed first. The popup
        // is built once and reused.
        setInterceptBackPressed(true);
        if (mBottomPopup == null) {
            mBottomPopup = new BottomPopup(getActivity(), getString(R.string.edit_room), getString(R.string.delete_room));
            //点击外部后关闭弹窗
            mBottomPopup.setOutsideTouchCancelable(true);
            //设置事件
            mBottomPopup.setOnClickListener(new BottomPopup.OnClickListener() {
                @Override
                public void onClick(int type) {
                    //编辑房间
                    if (type == 0) {
                        getActivityAsFragmentActivity().showHideWithTarget(RoomFragment.getInstance(mRoomId),
                                RoomDetailFragment.this, REQUEST_CODE_EDIT_ROOM);
                    } else if (1 == type) {
                        //删除房间
                        showDialog();

                    }

                }
            });

        }
        mBottomPopup.show();

    }

    /**
     * The confirmation dialog is built once and reused. Confirming shows loading, then removes the
     * room directly when it has no device ids, or transfers its devices to the default room first.
     */
    private void showDialog() {
        if (mAlertDialog == null) {
            View v = getLayoutInflater().inflate(R.layout.item_translate_power_text, null);
            TextView tvText = v.findViewById(R.id.text);
            tvText.setText(R.string.room_device_transfer_to_default);

            mAlertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.tip))
                    .setMessage(getString(R.string.confirm_delete_room))
                    .setView(v)
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showLoading();
                            // Decides by the room's own device id list, not by the displayed
                            // device list.
                            if (mRoom.getDeviceIds().isEmpty()) {
                                mPresenter.removeRoom(mHomeId, mRoom.getId());
                            } else {
                                mPresenter.transferDeviceToDefaultRoom(mHomeId, mRoom);
                            }

                        }
                    })
                    .create();
        }

        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
    }

    /**
     * 设置Adapter
     */
    private void setupRecyclerViewAdapter() {

        // Runs on every initRoom, so the layout manager and adapter are replaced each time the
        // room cache changes.
        if (mDeviceList == null) {
            mDeviceList = new ArrayList<>();
        }
        mNeedProperty = new SparseArray<>(mDeviceList.size());

        mRvDevice.setHasFixedSize(true);

        GridLayoutManagerWrapper gridLayoutManager = new GridLayoutManagerWrapper(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The first position spans both columns and the rest take one each. With five
                // devices, device 0 fills row one, then 1–2 and 3–4 share rows.
                return position == 0 ? 2 : 1;
            }
        });
        mRvDevice.setLayoutManager(gridLayoutManager);

        // This runs on every room-cache change; the spacing is added once.
        if (mRvDevice.getItemDecorationCount() == 0) {
            SpaceItemDecoration decoration = new SpaceItemDecoration(10, 0);
            mRvDevice.addItemDecoration(decoration);
        }

        boolean isAdmin = UserInfoHelper.getInstance().isAdmin();

        mDeviceAdapter = new DeviceCardAdapter(getActivity(), mDeviceList, false);
        mRvDevice.setAdapter(mDeviceAdapter);
        mDeviceAdapter.setOnItemCardClickListener(this);
        //控制空View是否展示
        mToolbar.setBackgroundColor(mDeviceList.isEmpty() ? getResources().getColor(R.color.colorWhite) : getResources().getColor(R.color.colorTransparent));
        // The add action is shown only to admins who are allowed to add devices; the empty view
        // itself appears only when the list is empty.
        mEmptyView.setLargetActionVisibility(isAdmin && DeviceUtil.isAllow2AddDevice() ? View.VISIBLE : View.GONE).setVisibility(mDeviceList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取设备的索引
     *
     * @param id   id
     * @param list 列表
     * @return 索引
     */
    private int getIndexInList(String id, List<SHBaseDevice> list) {
        int index = -1;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                SHBaseDevice shBaseDevice = mDeviceList.get(i);
                if (StringUtil.equals(shBaseDevice.getDeviceId(), id)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    @Override
    public boolean onBackPressed() {
        if (mBottomPopup != null && mBottomPopup.isShowing()) {
            mBottomPopup.dismiss();
        } else {
            finishActivity();
        }
        return true;
    }

    /**
     * Set at the end of initView; setDeviceStatus uses it to send control properties.
     */
    private DeviceListPresenter mDevicePresenter;

    /**
     * Only failures are handled: loading is hidden and the error message is shown.
     */
    private class DeviceViewImpl extends DeviceListContract.ViewImpl {

        @Override
        public void onFailed(int code, String msg) {
            RoomDetailFragment.this.hideLoading();
            RoomDetailFragment.this.showTipMsg(msg);
        }
    }
}
