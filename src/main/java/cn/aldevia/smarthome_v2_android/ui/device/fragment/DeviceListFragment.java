/*
 * Shows the current home's devices as a two-column card grid, with a drop-down popup of
 * device-type and room chips for filtering. Lists arrive in two ways: from the presenter after
 * onRefresh, and from LiveData observers on the device, room, property and home caches.
 * updateDeviceList keeps the full list in mOldDeviceList, and siftDevice builds the displayed
 * mDeviceList from it using mDeviceEnum and mRoomEnum. Changes that arrive while the fragment is
 * hidden are stored with saveEvent and replayed in onFragmentVisibleChanged. Card toggles become
 * property writes through the presenter, and EventBus events trigger refreshes, filter resets or a
 * debounced reload.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.BaseApplication;
import cn.aldevia.base.event.CommonEvent;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.DialogUtil;
import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.base.widgets.CustomPopupWindow;
import cn.aldevia.base.widgets.SpaceItemDecoration;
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
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.SmartHomeConfig;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;
import cn.aldevia.smarthome_v2_android.base.AbsDeviceCardAdapter;
import cn.aldevia.smarthome_v2_android.base.AbsDeviceCardClickListener;
import cn.aldevia.smarthome_v2_android.configs.ProductConfigHelper;
import cn.aldevia.smarthome_v2_android.configs.entities.CategoryConfig;
import cn.aldevia.smarthome_v2_android.configs.entities.ProductConfig;
import cn.aldevia.smarthome_v2_android.entity.devicetype.DeviceType;
import cn.aldevia.smarthome_v2_android.entity.home.SHHome;
import cn.aldevia.smarthome_v2_android.entity.room.RoomFilter;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;
import cn.aldevia.smarthome_v2_android.event.DevicePermissionChangeEvent;
import cn.aldevia.smarthome_v2_android.event.SendAirDataEvent;
import cn.aldevia.smarthome_v2_android.helper.UserInfoHelper;
import cn.aldevia.smarthome_v2_android.ui.device.AddDeviceActivity;
import cn.aldevia.smarthome_v2_android.ui.device.DeviceDetailActivity;
import cn.aldevia.smarthome_v2_android.ui.device.adapter.DeviceCardAdapter;
import cn.aldevia.smarthome_v2_android.ui.device.adapter.DeviceListNewAdapter;
import cn.aldevia.smarthome_v2_android.ui.device.adapter.DeviceTypeNewAdapter;
import cn.aldevia.smarthome_v2_android.ui.device.adapter.RoomSelAdapter;
import cn.aldevia.smarthome_v2_android.ui.device.contract.DeviceListContract;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.AliMobileConnectListener;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.AliMobileDownstreamListener;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.DeviceListPresenter;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;
import cn.aldevia.smarthome_v2_android.utils.widgets.GridLayoutManagerWrapper;

import com.aliyun.alink.linksdk.channel.mobile.api.IMobileConnectListener;
import com.aliyun.alink.linksdk.channel.mobile.api.IMobileDownstreamListener;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.berwin.cocoadialog.CocoaDialog;
import com.berwin.cocoadialog.CocoaDialogAction;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view and as the click listener for the type chips, room chips and device
 * cards; onTypeClick and onRoomClick come from the chip adapters and feed siftDevice.
 */
public class DeviceListFragment extends BaseFragment<DeviceListPresenter> implements DeviceListContract.View, DeviceTypeNewAdapter.OnItemClickListener, DeviceListNewAdapter.OnItemClickListener, RoomSelAdapter.OnItemClickListener {

    private static final String TAG = "DeviceListFragment";

    /**
     * Used as the Handler message's what, so a pending delayed refresh can be removed and replaced
     * before a new one is queued.
     */
    private static final int MSG_DELAY_REFRESH = 2457;

    @BindView(R.id.recycler_view_device)
    RecyclerView mRvDevice;

    @BindView(R.id.tv_device_type)
    TextView mTvDeviceType;
    @BindView(R.id.tv_room_sel)
    TextView mTvRoomSel;
    @BindView(R.id.iv_more)
    ImageView mIvMore;
    @BindView(R.id.emptyView)
    CommonEmptyView mEmptyView;
    @BindView(R.id.layout_empty_view)
    View mEmptyViewContainer;
    @BindView(R.id.cl_filter)
    ConstraintLayout mClFilter;
    @BindView(R.id.txt_nofilter_dev)
    TextView mNoFilterData;

    private DeviceTypeNewAdapter mTypeAdapter;
    private RoomSelAdapter mRoomSelAdapter;

    private DeviceCardAdapter mDeviceAdapter;
    /**
     * Filtered list that the card adapter displays; siftDevice either replaces it with a fresh
     * copy or clears and refills it.
     */
    private List<SHBaseDevice> mDeviceList;
    /**
     * Full unfiltered device list of the current home; it is the source for filtering and for the
     * type chips, and while it is empty, chip clicks are refused.
     */
    private List<SHBaseDevice> mOldDeviceList;

    private View mFilterView;
    private CustomPopupWindow mFilterPopup;
    /**
     * Set to true in showFilterMenu and back to false only by the popup's dismiss listener, so the
     * filter bar click toggles between opening and closing.
     */
    private boolean isFilterMenuShow = false;

    /**
     * The current filters; ALL on either axis means that axis places no restriction on the list.
     */
    private DeviceType mDeviceEnum;
    private RoomFilter mRoomEnum;
    /**
     * Countdown decremented by both add-to-room callbacks; the list is refreshed once it drops to
     * zero or below.
     */
    private int mAddCount;
    private boolean mAddToHomeFinished;

    /**
     * Maps an adapter position (key) to a device id (value); it is recreated empty for each new
     * list, and getDeviceProperty searches it by value.
     */
    private SparseArray<String> mNeedProperty;
    /**
     * One-shot flag set by the first refresh in onResume; the next list update runs
     * removeDeviceFromRoom once and then clears it.
     */
    private boolean isAbleReset;
    /**
     * Starts true so that the first onResume fetches the list; a subscription-permission change
     * sets it again while another activity is in front.
     */
    private boolean isNeedToRefresh = true;

    public static DeviceListFragment getInstance() {
        return new DeviceListFragment();
    }

    /**
     * Created and registered only when the Ali channel conditions in initView hold; a non-null
     * value means it must be unregistered in onDestroyView.
     */
    private IMobileDownstreamListener mAliDownstreamListener;
    private IMobileConnectListener mAliConnectionListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_list;
    }

    @Override
    protected DeviceListPresenter createPresenter() {
        return new DeviceListPresenter(this);
    }

    /**
     * Fetched in initView and used for cached device lists and for cloned room lists.
     */
    private DeviceCacheHelper mDeviceCacheHelper;
    private RoomCacheHelper mRoomCacheHelper;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Starts unfiltered, so the first siftDevice copies the whole list.
        mDeviceEnum = DeviceType.ALL;
        mRoomEnum = RoomFilter.ALL;
        mTvDeviceType.setText(getString(R.string.device_all));
        mTvRoomSel.setText(getString(R.string.room_all));
        // Must run before the observers below are registered, because their callbacks use
        // mDeviceAdapter, mRoomSelAdapter and mDeviceList.
        setupRecyclerViewAdapter();

        mDeviceCacheHelper = DeviceCacheManager.getInstance().getDeviceCacheHelper();
        mRoomCacheHelper = RoomCacheManager.getInstance().getRoomCacheHelper();

        // Drawable ids are resolved by name for the empty view's three states: normal with an add
        // button, reload, and a no-action state used when a filter matches nothing.
        int loadFailedRes = SmartHomeUtil.getDrawableResId("RES_IMG_HOME_LOAD_FAILED");
        int noRoomDeviceRes = SmartHomeUtil.getDrawableResId("RES_IMG_HOME_NO_ROOM_DEVICE");
        // 空视图设置
        mEmptyView.addState(CommonEmptyView.STATE_DEFAULT_NORMAL_ACTION, CommonEmptyView.State.createNormalActionState(getActivity(), R.string.did_not_add_device, R.string.home_no_device, R.string.add_device, noRoomDeviceRes))
                .addState(CommonEmptyView.STATE_DEFAULT_RELOAD, CommonEmptyView.State.createReloadActionState(getActivity(), R.string.load_failed, R.string.reload, loadFailedRes))
                .addState(CommonEmptyView.STATE_DEFAULT_NO_ACTION, CommonEmptyView.State.createNoActionState(getActivity(), R.string.device_filter_no_device, R.drawable.ic_sift_empty))
                .setOnViewClickListener(new CommonEmptyView.OnViewClickListener() {
                    @Override
                    public void onViewClick(View view, int viewType, int state) {
                        // Only the reload and add-device states react to clicks; the filter-empty
                        // state has no action.
                        switch (state) {
                            case CommonEmptyView.STATE_DEFAULT_RELOAD:
                                // 刷新设备列表
                                onRefresh();
                                break;
                            case CommonEmptyView.STATE_DEFAULT_NORMAL_ACTION:
                                // 添加设备
                                Intent addDevice = new Intent(getActivity(), AddDeviceActivity.class);
                                startActivity(addDevice);
                                break;
                        }
                    }
                });

        // The Ali downstream and connect listeners are registered only when Ali home link is
        // enabled and the channel flag contains bit value 8 or 4.
        int flag = SmartHomeApplication.getSmartHomeConfig().getAliChannelFlag();

        if (SmartHomeApplication.getSmartHomeConfig().isAliHomeLink() && (CommonUtil.containsFlag(flag, 8) || CommonUtil.containsFlag(flag, 4))) {
            mAliDownstreamListener = new AliMobileDownstreamListener();
            mAliConnectionListener = new AliMobileConnectListener();

            MobileChannel.getInstance().registerDownstreamListener(true, mAliDownstreamListener);
            MobileChannel.getInstance().registerConnectListener(true, mAliConnectionListener);
        }

        // A visible fragment applies the new list at once and drops any stored copy; a hidden
        // fragment keeps the latest list under "changedDevice" for replay when it becomes visible
        // again.
        mDeviceCacheHelper.observeCloneUserDeviceList(this, new Observer<List<SHBaseDevice>>() {
            @Override
            public void onChanged(List<SHBaseDevice> devices) {
                if (isFragmentVisible()) {
                    updateDeviceList(devices);
                    // The stored copy is older than the list just applied, so it is discarded to
                    // keep it from being replayed.
                    getAndRemoveEventObject("changedDevice");
                } else {
                    saveEvent("changedDevice", devices);
                }
            }
        });
        // Room changes only redraw the cards and the room chips; the device list itself is not
        // rebuilt.
        RoomCacheManager.getInstance().getRoomCacheHelper().observeSourceMap(this, new Observer<Map<String, XLiveData<SHRoom>>>() {
            @Override
            public void onChanged(Map<String, XLiveData<SHRoom>> stringLiveDataMap) {
                if (isFragmentVisible()) {
                    mDeviceAdapter.notifyDataSetChanged();
                    mRoomSelAdapter.notifyDataSetChanged();
                    getAndRemoveEventObject("changedRoom");
                } else {
                    saveEvent("changedRoom", null);
                }
            }
        });

        // Redraws only the cards whose device ids are reported as changed under
        // TAG_DEVICE_DISPLAY_PROPERTY, and posts their air data again; devices that are filtered
        // out give index -1 and are skipped.
        DevicePropertiesCacheManager.getInstance().getDevicePropertiesCacheHelper().observeSourceMap(this, new Observer<Map<String, XLiveData<Map.Entry<String, Map<String, XGDeviceProperty>>>>>() {
            @Override
            public void onChanged(Map<String, XLiveData<Map.Entry<String, Map<String, XGDeviceProperty>>>> stringXLiveDataMap) {
                DevicePropertiesCacheHelper mDevicePropertiesHelper = DevicePropertiesCacheManager.getInstance().getDevicePropertiesCacheHelper();
                if (isFragmentVisible()) {
                    ICacheDataRecordHandler<String> recordHandler = mDevicePropertiesHelper.getRecordHandler(DeviceListFragment.this);
                    // When there is no record handler for this fragment, the key list is empty and
                    // no card is redrawn.
                    Collection<String> keys = recordHandler != null ? recordHandler.getAllTagSourceChangedKeys("TAG_DEVICE_DISPLAY_PROPERTY") : Collections.<String>emptyList();
                    for (String key : keys) {
                        // 更新数据
                        int index = findTargetDeviceIndex(key);
                        if (index != -1) {
                            SHBaseDevice targetDevice = mDeviceList.get(index);
                            initialAirData(targetDevice);
                            mDeviceAdapter.notifyItemChanged(index);
                        }
                    }
                    // Changes made while hidden are stored under "changedRoom", so on return the
                    // replay redraws the whole adapter rather than single cards.
                    getAndRemoveEventObject("changedRoom");
                } else {
                    saveEvent("changedRoom", null);
                }
            }
        });
        // Changes tagged as a home-name change are ignored. Otherwise, if the current home's entry
        // changed, the popup is closed, the filter is reset when the change is tagged as a new
        // home, and the list is fetched again.
        HomeCacheManager.getInstance().getHomeCacheHelper().observeSourceMap(this, new Observer<Map<String, XLiveData<SHHome>>>() {
            @Override
            public void onChanged(Map<String, XLiveData<SHHome>> stringXLiveDataMap) {
                final String homeId = SmartHomeCommonUtil.getHomeId();
                HomeCacheHelper mHomeHelper = HomeCacheManager.getInstance().getHomeCacheHelper();
                ICacheDataRecordHandler<String> recordHandler = mHomeHelper.getRecordHandler(DeviceListFragment.this);
                if (recordHandler != null && !recordHandler.hasTagSource("TAG_HOME_NAME_CHANGED")) {
                    if (recordHandler.hasValueChanged(homeId)) {
                        dismissFilterMenu();
                        if (recordHandler.hasTagSource("TAG_HOME_CHANGED_NEW_HOME")) {
                            resetFilter();
                        }
                        onRefresh();
                    }
                }
            }
        });

        // Paired with the unregister in onDestroyView, so a recreated view does not register
        // twice.
        EventBus.getDefault().register(this);
    }

    /**
     * Both the arrow and the filter bar toggle the popup; on opening, the type and room chips are
     * rebuilt from the current list and the room cache, so the current selection is marked.
     */
    @OnClick({R.id.iv_more, R.id.cl_filter})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_more:
            case R.id.cl_filter:
                if (isFilterMenuShow) {
                    dismissFilterMenu();
                } else {
                    showFilterMenu();
                    // 设备类型更新
                    updateDeviceType();
                    // 空间筛选更新
                    updateRoomFilterData();
                }
                break;
        }
    }

    @Override
    protected void onFragmentVisibleChanged(boolean visible) {
        super.onFragmentVisibleChanged(visible);
        if (visible) {
            // mDeviceList is created in setupRecyclerViewAdapter, so after initView it is not
            // null; an empty list means nothing is shown yet and a fetch is worthwhile.
            if (mDeviceList != null && mDeviceList.isEmpty()) {
                // 列表为空时重新获取设备列表，其余更新通过监听数据实现
                onRefresh();
            } else {
                // Replays changes stored while the fragment was hidden; a stored device list takes
                // priority over a stored room change.
                handleEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (hasEvent("changedDevice")) {
                            // 设备列表已经更新，房间列表数据已没必要更新了
                            getAndRemoveEventObject("changedRoom");

                            List<SHBaseDevice> devices = getAndRemoveEventObject("changedDevice");
                            updateDeviceList(devices);
                        } else if (hasEvent("changedRoom")) {
                            // 房间列表改变
                            mDeviceAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * The first resume always fetches from the presenter. Later resumes with nothing on screen
     * fall back to the cached user device list and make no request.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isNeedToRefresh) {
            isAbleReset = true;
            isNeedToRefresh = false;
            onRefresh();
        } else if (mDeviceList == null || mDeviceList.isEmpty()) {
            List<SHBaseDevice> data = mDeviceCacheHelper.getUserDeviceList();
            if (data != null && !data.isEmpty()) {
                updateDeviceList(data);
            }
        }
    }

    /**
     * 刷新当前家庭的设备列表
     */
    private void onRefresh() {
        // When no current home exists, only the grid is hidden; the empty view keeps whatever
        // state it had.
        if (HomeCacheManager.getInstance().getHomeCacheHelper().isCurrentHomeExist()) {
            String homeId = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHomeId();
            mPresenter.getHomeDeviceList(homeId);
        } else {
            mRvDevice.setVisibility(View.GONE);
        }
    }

    /**
     * 空态视图显示与隐藏
     */
    private void displayEmptyView(boolean hide, boolean stateCannotFilter) {
        // When hide is true, the grid is hidden and the empty view shown. The filter bar
        // disappears with the grid only when stateCannotFilter is set or no filter is active.
        // Example: type "light" matches nothing, so showNoDevices calls this with (true, false);
        // mDeviceEnum is not ALL, so the bar stays visible and the user can change the filter.
        if (stateCannotFilter || DeviceType.ALL.equals(mDeviceEnum) && RoomFilter.ALL.equals(mRoomEnum)) {
            // 无设备时筛选栏不可用
            mClFilter.setVisibility(hide ? View.GONE : View.VISIBLE);
        } else {
            mClFilter.setVisibility(View.VISIBLE);
        }
        mRvDevice.setVisibility(hide ? View.GONE : View.VISIBLE);
        mEmptyViewContainer.setVisibility(hide ? View.VISIBLE : View.GONE);
    }

    /**
     * Every CommonEvent reaches both this subscriber and delCommonEvent; each one switches on the
     * event name and ignores the names it does not handle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDeviceListWithStart(CommonEvent event) {
        String eventName = event.getEvent();
        switch (eventName) {
            case "getHomeDetailFailed":
                mEmptyView.changedState(CommonEmptyView.STATE_DEFAULT_RELOAD);
                displayEmptyView(true, true);
                break;
        }
    }

    /**
     * Being sticky, this also receives the last posted event when the fragment registers. Only
     * SUBSCRIBE events are handled.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void devicePermissionChangeEvent(DevicePermissionChangeEvent event) {
        if (event.event == XDevice.Event.SUBSCRIBE) {
            // 订阅权限改变
            if (BaseApplication.getInstance().getCurrentActivity() == getActivity()) {
                // 当前为设备列表界面，先移除更新列表消息
                BaseApplication.getInstance().removeHandlerMsg(MSG_DELAY_REFRESH);
                // Any pending refresh is removed before this one is queued, so several permission
                // events within 1.5 s lead to a single onRefresh.
                Message msg = Message.obtain(BaseApplication.getInstance().getUiHandler(), new Runnable() {
                    @Override
                    public void run() {
                        onRefresh();
                    }
                });
                msg.what = MSG_DELAY_REFRESH;
                // 延迟1.5s执行刷新
                BaseApplication.getInstance().runOnUiThread(1500L, msg);
            } else {
                // While another activity is in front, the refresh is postponed to the next
                // onResume.
                isNeedToRefresh = true;
            }
        }
    }

    /**
     * Linear scan of the filtered list using exact id equality; returns -1 when the device is
     * absent or filtered out.
     */
    private int findTargetDeviceIndex(String xDeviceId) {
        for (int i = 0; i < mDeviceList.size(); i++) {
            SHBaseDevice device = mDeviceList.get(i);
            if (device.getDeviceId().equals(xDeviceId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * "changeHome" only resets the filter; the new home's list arrives through the home-cache
     * observer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delCommonEvent(CommonEvent event) {
        String eventName = event.getEvent();
        switch (eventName) {
            case "updateDeviceList":
                // 刷新列表
                onRefresh();
                break;
            case "changeHome":
                // 切换家庭
                resetFilter();
                break;
        }
    }

    /**
     * Refuses the selection and returns false while no devices are loaded; otherwise it stores the
     * type and refilters at once, so the grid changes before the popup closes.
     */
    @Override
    public boolean onTypeClick(DeviceType deviceEnum) {
        if (null == mOldDeviceList || mOldDeviceList.isEmpty()) {
            return false;
        }
        mDeviceEnum = deviceEnum;
        siftDevice();
        return true;
    }

    /**
     * Same rule as onTypeClick, applied to the room axis.
     */
    @Override
    public boolean onRoomClick(RoomFilter deviceEnum) {
        if (null == mOldDeviceList || mOldDeviceList.isEmpty()) {
            return false;
        }
        mRoomEnum = deviceEnum;
        siftDevice();
        return true;
    }

    /**
     * 根据设备类型和房间筛选设备
     */
    @SuppressLint("CheckResult")
    private void siftDevice() {
        // There is one branch for each combination of the two filters, and all matching is
        // case-insensitive. Example: type ALL with room "r1" keeps the devices whose room id
        // equalsIgnoreCase "r1"; a device with a null room id never matches, because
        // equalsIgnoreCase(null) returns false.
        if (DeviceType.ALL.equals(mDeviceEnum) && RoomFilter.ALL.equals(mRoomEnum)) {
            // Takes a new copy, so that later clear() calls in the filtered branches never empty
            // mOldDeviceList.
            mDeviceList = new ArrayList<>(mOldDeviceList);
        } else if (DeviceType.ALL.equals(mDeviceEnum) && !RoomFilter.ALL.equals(mRoomEnum)) {
            String roomId = mRoomEnum.getRoomId();
            mDeviceList.clear();
            for (SHBaseDevice device : mOldDeviceList) {
                if (roomId.equalsIgnoreCase(device.getRoomId())) {
                    mDeviceList.add(device);
                }
            }
        } else if (!DeviceType.ALL.equals(mDeviceEnum) && RoomFilter.ALL.equals(mRoomEnum)) {
            String type = mDeviceEnum.getCategoryId();
            mDeviceList.clear();
            for (SHBaseDevice device : mOldDeviceList) {
                if (type.equalsIgnoreCase(device.getCategoryId())) {
                    mDeviceList.add(device);
                }
            }
        } else if (!DeviceType.ALL.equals(mDeviceEnum) && !RoomFilter.ALL.equals(mRoomEnum)) {
            String type = mDeviceEnum.getCategoryId();
            String roomId = mRoomEnum.getRoomId();
            mDeviceList.clear();
            for (SHBaseDevice baseDevice : mOldDeviceList) {
                if (type.equalsIgnoreCase(baseDevice.getCategoryId()) && roomId.equalsIgnoreCase(baseDevice.getRoomId())) {
                    mDeviceList.add(baseDevice);
                }
            }
        }
        // An empty result with any filter active shows the no-action filter state; with no filter
        // active it shows the add-device state.
        mDeviceAdapter.setNewData(mDeviceList);
        if (mDeviceList.isEmpty()) {
            showNoDevices(!DeviceType.ALL.equals(mDeviceEnum) || !RoomFilter.ALL.equals(mRoomEnum));
        } else {
            displayEmptyView(false, false);
        }
    }

    /**
     * Ignored for a negative position, an empty list, an unknown product or a product without a
     * source. Both the ALI and XLINK sources open the same detail screen, and any other source
     * does nothing.
     */
    @Override
    public void onDeviceClick(int position) {
        if (mDeviceList.isEmpty() || position < 0) {
            return;
        }
        SHBaseDevice device = mDeviceList.get(position);
        ProductConfig product = ProductConfigHelper.getInstance().getProductConfigByProductId(device.getProductId());
        if (product == null) {
            return;
        }
        if (TextUtils.isEmpty(product.getSource())) {
            return;
        }
        switch (product.getSource()) {
            case "ALI":
                startActivity(DeviceDetailActivity.buildIntent(getActivity(), device.getDeviceId(), product.getCategoryId()));
                break;
            case "XLINK":
                startActivity(DeviceDetailActivity.buildIntent(getActivity(), device.getDeviceId(), product.getCategoryId()));
                break;
            default:
                break;
        }
    }

    /**
     * Builds a control command from the device's cached properties. Switch-like BOOL properties
     * are set to checked, and CurtainOperation and LockState are set to 1 or 0. Example:
     * checked=true on a device with PowerSwitch and LightSwitch sends both as true. Without a
     * cached entry, nothing is sent.
     */
    @Override
    public void onDeviceStatusChange(int position, boolean checked) {
        boolean needUpdateUI = false;
        SHBaseDevice device = mDeviceList.get(position);
        String devId = device.getDeviceId();
        Map.Entry<String, Map<String, XGDeviceProperty>> entry = DevicePropertiesCacheManager.getInstance().getDevicePropertiesCacheHelper().getCloneDataByKey(devId);
        if (entry == null) {
            return;
        }
        Map<String, XGDeviceProperty> data = entry.getValue();
        Collection<XGDeviceProperty> propertyCollection = data.values();
        // Sized for all cached properties, although only the matching ones are added.
        List<XGDeviceProperty> properties = new ArrayList<>(propertyCollection.size());
        for (XGDeviceProperty property : propertyCollection) {
            switch (property.getType()) {
                case BOOL:
                    switch (property.getName()) {
                        case "PowerSwitch":
                        case "LightSwitch":
                        case "PowerSwitch_1":
                        case "PowerSwitch_2":
                        case "PowerSwitch_3":
                        case "power_switch":
                            property.setValue(checked);
                            properties.add(property);
                            break;
                    }
                    break;
                case INT:
                    switch (property.getName()) {
                        case "CurtainOperation":
                            property.setValue(checked ? 1 : 0);
                            properties.add(property);
                            needUpdateUI = true;
                            break;
                        case "LockState":
                            property.setValue(checked ? 1 : 0);
                            properties.add(property);
                            break;
                    }
                    break;
            }
        }
        mPresenter.controlDevice(device.getDeviceId(), properties);
        // Only a curtain change redraws the card immediately; the other controls wait for updates
        // from the property cache.
        if (needUpdateUI) {
            mDeviceAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void getDeviceList(List<SHBaseDevice> data) {

    }

    /**
     * Posts air readings as a sticky SendAirDataEvent, so subscribers that register later still
     * receive the latest value. Categories other than the two shown post nothing, and a null
     * category returns early.
     */
    private void initialAirData(SHBaseDevice device) {
        String category = device.getCategoryId();
        if (category == null) {
            return;
        }
        SendAirDataEvent event = new SendAirDataEvent();
        // An air detector posts whenever its property map exists, even when PM25 is missing and
        // event.pm25 stays unset.
        if ("air_detector".equals(category)) {
            Map<String, XGDeviceProperty> propertyMap = DevicePropertiesCacheManager.getInstance().getDevicePropertiesCacheHelper().getSourcePropertiesMap(device.getDeviceId());
            if (propertyMap == null) {
                return;
            }
            XGDeviceProperty pm25Value = propertyMap.get("PM25");
            if (pm25Value != null && pm25Value.getValue() != null) {
                event.pm25 = pm25Value.getValue().toString();
            }

            sendAirData(event);

        } else if ("air_sensor".equals(category)) {
            Map<String, XGDeviceProperty> propertyMap = DevicePropertiesCacheManager.getInstance().getDevicePropertiesCacheHelper().getSourcePropertiesMap(device.getDeviceId());
            if (propertyMap == null) {
                return;
            }
            XGDeviceProperty temperatureValue = propertyMap.get("CurrentTemperature");
            XGDeviceProperty humidityValue = propertyMap.get("CurrentHumidity");
            if (temperatureValue != null && temperatureValue.getValue() != null) {
                event.temperature = temperatureValue.getValue().toString();
            }
            if (humidityValue != null && humidityValue.getValue() != null) {
                event.humidity = humidityValue.getValue().toString();
            }
            // An air sensor posts only when at least one of temperature or humidity has a value.
            if (!TextUtils.isEmpty(event.temperature) || !TextUtils.isEmpty(event.humidity)) {
                sendAirData(event);
            }
        }

    }

    private void sendAirData(SendAirDataEvent event) {
        EventBus.getDefault().postSticky(event);
    }


    /**
     * Runs the one-shot room cleanup if it is still pending, then reapplies the current filter to
     * the new data.
     */
    private void notifyChanged(List<SHBaseDevice> data) {
        if (isAbleReset) {
            isAbleReset = false;
            removeDeviceFromRoom(data);
        }
        siftDevice();
    }

    /**
     * Runs only when the previous full list is longer than the new one. Ids missing from the new
     * list are collected, keyed by their room id, and removed from the device-id lists of the
     * cached room clones. Example: old [a(r1), b(r2)] and new [a] give {r2: b}, so room r2 drops
     * b.
     */
    private void removeDeviceFromRoom(List<SHBaseDevice> data) {
        // Reads mOldDeviceList before updateDeviceList replaces it, which is why the caller runs
        // this first.
        final boolean hasRemovedDeviceId = mOldDeviceList != null && mOldDeviceList.size() > data.size();
        if (hasRemovedDeviceId) {
            Map<String, SHBaseDevice> source = new HashMap<>(data.size());
            Map<String, String> removedDeviceIds = new HashMap<>(mOldDeviceList.size());
            for (SHBaseDevice shBaseDevice : data) {
                source.put(shBaseDevice.getDeviceId(), shBaseDevice);
            }
            for (SHBaseDevice shBaseDevice : mOldDeviceList) {
                String devId = shBaseDevice.getDeviceId();
                if (!source.containsKey(devId)) {
                    // Keyed by room id, so each room keeps one entry, the last removed device
                    // found for it.
                    removedDeviceIds.put(shBaseDevice.getRoomId(), devId);
                }
            }
            // 移除房间与设备关联关系
            if (removedDeviceIds.isEmpty()) {
                return;
            }
            // With no cached room list, there is nothing to update.
            List<SHRoom> targetRooms = mRoomCacheHelper.getCloneListData();

            if (targetRooms == null) {
                return;
            }

            for (SHRoom shRoom : targetRooms) {
                if (!removedDeviceIds.containsKey(shRoom.getId())) {
                    // 当前的空间没有被删除一些设备
                    continue;
                }
                String devId = removedDeviceIds.get(shRoom.getId());
                shRoom.getDeviceIds().remove(devId);
                Iterator<String> it = shRoom.getDeviceIds().iterator();
                while (it.hasNext()) {
                    String item = it.next();
                    if (item.equals(devId)) {
                        it.remove();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void controlDevice(String data) {

    }

    /**
     * Finds the adapter position that was recorded for devId, redraws that card and removes the
     * entry, so each recorded request causes at most one redraw.
     */
    @Override
    public void getDeviceProperty(String devId) {
        // 根据传入的devId找到属性对应的那条记录
        if (mNeedProperty != null) {
            int position = mNeedProperty.indexOfValue(devId);
            if (position == -1) {
                return;
            }
            int index = mNeedProperty.keyAt(position);
            if (index == -1) {
                return;
            }
            mDeviceAdapter.notifyItemChanged(index);
            mNeedProperty.removeAt(position);
        }
    }

    /**
     * Code 0 is treated as an empty device list: the add-device state is shown and the device
     * cache is cleared.
     */
    @Override
    public void onFailed(int Code, String message) {
        int apiCode = Code;
        if (apiCode == 0) {
            // 设备列表为空，展示空态页
            this.mDeviceList.clear();
            mDeviceAdapter.notifyDataSetChanged();
            // The add button appears only for an admin and only when DeviceUtil allows adding
            // devices.
            boolean hasAddAuthority = UserInfoHelper.getInstance().isAdmin() && DeviceUtil.isAllow2AddDevice();
            mEmptyView.changedState(CommonEmptyView.STATE_DEFAULT_NORMAL_ACTION).setActionVisibility(hasAddAuthority ? View.VISIBLE : View.GONE);
            displayEmptyView(true, false);

            DeviceCacheManager.getInstance().getDeviceCacheHelper().clearAll();
        } else {
            // These two codes also clear the shown list. On any other failure, devices already on
            // screen stay visible and only the tip message appears.
            if (apiCode == 400208 || apiCode == 5021001) {
                this.mDeviceList.clear();
            }
            if (mDeviceList == null || mDeviceList.isEmpty()) {
                mDeviceAdapter.notifyDataSetChanged();
                mEmptyView.changedState(CommonEmptyView.STATE_DEFAULT_RELOAD).setActionVisibility(View.VISIBLE);
                displayEmptyView(true, true);
            }
            showTipMsg(message);
        }

    }

    /**
     * Creates both device lists, the card grid, and the chip adapters that the popup attaches
     * later. The card adapter is given the mDeviceList instance.
     */
    private void setupRecyclerViewAdapter() {
        mDeviceList = new ArrayList<>();
        mOldDeviceList = new ArrayList<>();

        // 设备列表
        GridLayoutManagerWrapper layoutManager = new GridLayoutManagerWrapper(getActivity(), 2);
        // Position 0 spans both columns and every other card takes one. Example: card 0 fills the
        // first row, and cards 1 and 2 share the second row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });
        mRvDevice.setLayoutManager(layoutManager);

        SpaceItemDecoration mDecoration = new SpaceItemDecoration(CommonUtil.getDimenAsPx(getActivity(), R.dimen.dp_4), 0);
        mRvDevice.addItemDecoration(mDecoration);

        mDeviceAdapter = new DeviceCardAdapter(getActivity(), mDeviceList);
        mDeviceAdapter.setOnItemCardClickListener(new AbsDeviceCardAdapter.OnItemCardClickListener() {
            @Override
            public void onDeviceClick(AbsDeviceCardAdapter adapter, int position) {
                DeviceListFragment.this.onDeviceClick(position);
            }

            @Override
            public void setDeviceStatus(AbsDeviceCardAdapter adapter, int position, boolean isChecked) {
                DeviceListFragment.this.onDeviceStatusChange(position, isChecked);
            }
        });
        SmartHomeConfig module = SmartHomeApplication.getSmartHomeConfig();
        if (module.isDebug() && module.isAliHomeLink()) {
            // Long-press device reset is wired only when the app is both in debug mode and Ali
            // home link.
            mDeviceAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                    DialogUtil.alert(getActivity(), "确定重置该设备?", "", "确定", "取消", new CocoaDialogAction.OnClickListener() {
                        @Override
                        public void onClick(CocoaDialog cocoaDialog) {
                            // The item is read again when the dialog is confirmed, and the null
                            // check covers a list that changed while the dialog was open.
                            SHBaseDevice device = mDeviceAdapter.getItem(position);
                            if (device != null) {
                                mPresenter.resetIotDevice(device.getMac());
                            }
                        }
                    }, null).show();
                    // Returns false, so the long press is not reported as consumed.
                    return false;
                }
            });
        }
        mRvDevice.setAdapter(mDeviceAdapter);

        // The chip adapters start empty and are filled each time the popup opens.
        mTypeAdapter = new DeviceTypeNewAdapter(new ArrayList<DeviceType>());
        mRoomSelAdapter = new RoomSelAdapter(new ArrayList<RoomFilter>());

        mTypeAdapter.setOnItemClickListener(this);
        mRoomSelAdapter.setOnItemClickListener(this);
    }

    /**
     * A null list or a failed cache refresh shows the reload state. An empty list shows the
     * add-device state. A non-empty list rebuilds the type chips, refilters, and posts air data
     * for every device.
     */
    private void updateDeviceList(List<SHBaseDevice> data) {
        if (data == null || DeviceCacheManager.getInstance().getDeviceCacheHelper().isRefreshDataFailed()) {
            this.mDeviceList.clear();
            this.mOldDeviceList.clear();
            mDeviceAdapter.notifyDataSetChanged();
            mEmptyView.changedState(CommonEmptyView.STATE_DEFAULT_RELOAD);
            displayEmptyView(true, true);
        } else {
            if (data.isEmpty()) {
                this.mDeviceList.clear();
                this.mOldDeviceList.clear();
                mDeviceAdapter.notifyDataSetChanged();
                showNoDevices(false);
            } else {
                // Must run before mOldDeviceList is overwritten, because removeDeviceFromRoom
                // compares the previous list with the new one.
                if (isAbleReset) {
                    isAbleReset = false;
                    removeDeviceFromRoom(data);
                }
                // Copied, so that later changes to the observed list do not reach the filter
                // source.
                this.mOldDeviceList = new ArrayList<>(data);
                displayEmptyView(false, false);
                mNeedProperty = new SparseArray<>(data.size());
                // 设备类型更新
                updateDeviceType();
                notifyChanged(data);
                for (SHBaseDevice device : data) {
                    // 解析空气数据
                    initialAirData(device);
                }
            }
        }
    }

    /**
     * True selects the filter-empty state with no action; false selects the add-device state,
     * where the button's visibility depends on admin rights and DeviceUtil.
     */
    private void showNoDevices(boolean stateCannotFilter) {
        if (stateCannotFilter) {
            mEmptyView.changedState(CommonEmptyView.STATE_DEFAULT_NO_ACTION);
        } else {
            mEmptyView.changedState(CommonEmptyView.STATE_DEFAULT_NORMAL_ACTION);
            boolean hasAddAuthority = HomeCacheManager.getInstance().getHomeCacheHelper().isCurrentUserAdmin() && DeviceUtil.isAllow2AddDevice();
            mEmptyView.setActionVisibility(hasAddAuthority ? View.VISIBLE : View.GONE);
        }
        displayEmptyView(true, false);
    }

    /**
     * popupWindow
     */
    private void initPopupWindow(int width) {
        // The popup's width is fixed to the filter bar's width at creation. Its dismiss listener
        // restores the arrow, both labels, the bar background and isFilterMenuShow, however the
        // popup is closed.
        mFilterView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_device_filter, null);
        mFilterPopup = new CustomPopupWindow.PopupWindowBuilder(getActivity())
                .setView(mFilterView)
                .size(width, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                .enableBackgroundDark(false)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Rotates the arrow from -180 back to 0, undoing the opening rotation in
                        // showFilterMenu.
                        RotateAnimation mExpandAnim = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        mExpandAnim.setDuration(300);
                        mExpandAnim.setFillAfter(true);
                        mIvMore.startAnimation(mExpandAnim);
                        mTvRoomSel.setVisibility(View.VISIBLE);
                        mTvDeviceType.setText(mDeviceEnum.getText());
                        mTvRoomSel.setText(mRoomEnum.getText());
                        isFilterMenuShow = false;
                        mClFilter.setBackground(getResources().getDrawable(R.drawable.smart_home_shape_bg_corner_white));
                    }
                })
                .create();

        // Logs the width the popup was built with.
        LogUtil.e("FilterWidth", "mPop------------->>>>>>" + mFilterPopup.getWidth());

        RecyclerView mRvType = mFilterView.findViewById(R.id.recycler_view_type);
        FlexboxLayoutManager mFlexboxManager = new FlexboxLayoutManager(getActivity(), FlexDirection.ROW);
        mFlexboxManager.setJustifyContent(JustifyContent.FLEX_START);
        mFlexboxManager.setAlignItems(AlignItems.CENTER);
        mRvType.setLayoutManager(mFlexboxManager);

        RecyclerView mRvRoomSel = mFilterView.findViewById(R.id.recycler_room);
        FlexboxLayoutManager mRvFlexboxManager = new FlexboxLayoutManager(getActivity(), FlexDirection.ROW);
        mRvFlexboxManager.setJustifyContent(JustifyContent.FLEX_START);
        mRvFlexboxManager.setAlignItems(AlignItems.CENTER);
        mRvRoomSel.setLayoutManager(mRvFlexboxManager);

        mRvType.setAdapter(mTypeAdapter);
        mRvRoomSel.setAdapter(mRoomSelAdapter);

        // Reset returns both filters to ALL and refilters at once, without closing the popup.
        mFilterView.findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFilter();
            }
        });
        // Confirm only closes the popup, because each chip click has already applied its filter.
        mFilterView.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissFilterMenu();
            }
        });
    }

    /**
     * Sets both filters back to ALL, restores the labels, refilters, then calls format() on both
     * chip adapters.
     */
    private void resetFilter() {
        mDeviceEnum = DeviceType.ALL;
        mRoomEnum = RoomFilter.ALL;
        mTvDeviceType.setText(mDeviceEnum.getText());
        mTvRoomSel.setText(mRoomEnum.getText());
        siftDevice();
        mRoomSelAdapter.format();
        mTypeAdapter.format();
    }

    /**
     * Collects the category ids of all loaded devices, using the product config when a device has
     * none. It then keeps the configured categories that occur, in config order, marking the
     * selected one, with ALL placed first. Example: devices of categories "light" and "plug" give
     * chips [ALL, light, plug] in config order.
     */
    private void updateDeviceType() {
        if (mOldDeviceList == null || mOldDeviceList.isEmpty()) {
            return;
        }
        Set<String> categoryIds = new HashSet<>();
        for (SHBaseDevice dev : mOldDeviceList) {
            String categoryId = dev.getCategoryId();
            // categoryId 为空时根据产品 ID 查找
            if (TextUtils.isEmpty(categoryId)) {
                categoryId = ProductConfigHelper.getInstance().getCategoryIdByProductId(dev.getProductId());
            }
            categoryIds.add(categoryId);
        }
        List<DeviceType> types = new ArrayList<>();
        List<CategoryConfig.ProductCategories> configs = ProductConfigHelper.getInstance().getCategoryConfigs();
        if (configs != null) {
            for (CategoryConfig.ProductCategories item : configs) {
                if (categoryIds.contains(item.getId())) {
                    // A chip is marked selected when its id equals the current type filter's
                    // category id.
                    types.add(new DeviceType(mDeviceEnum.getCategoryId().equals(item.getId()), item.getName(), item.getId()));
                }
            }
        }
        types.add(0, DeviceType.ALL);
        mTypeAdapter.setNewData(types);
    }

    /**
     * Room chips follow the cached room order, with ALL placed first; when the cache returns null,
     * the chips are left unchanged.
     */
    private void updateRoomFilterData() {
        List<SHRoom> mRoomData = mRoomCacheHelper.getCloneListData();
        List<RoomFilter> mFilterData = new ArrayList<>();
        if (mRoomData == null) {
            return;
        }
        for (SHRoom roomData : mRoomData) {
            mFilterData.add(new RoomFilter(mRoomEnum.getRoomId().equals(roomData.getId()), roomData.getName(), roomData.getId()));
        }
        mFilterData.add(0, RoomFilter.ALL);
        mRoomSelAdapter.setNewData(mFilterData);
    }

    /**
     * The popup is built once, on first open, from the filter bar's width at that moment. Later
     * opens reuse it.
     */
    private void showFilterMenu() {
        if (null == mFilterPopup) {
            initPopupWindow(mClFilter.getWidth());
        }

        mClFilter.setBackground(getResources().getDrawable(R.drawable.v2_shape_bg_2_up_corner_white));
        mTvRoomSel.setVisibility(View.GONE);
        mTvDeviceType.setText(getString(R.string.device_type));

        // Rotates the arrow from 0 to -180 over 300 ms and keeps the final angle, until the
        // dismiss listener rotates it back.
        RotateAnimation mExpandAnim = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mExpandAnim.setDuration(300);
        mExpandAnim.setFillAfter(true);
        mIvMore.startAnimation(mExpandAnim);

        // Drops the popup down from the filter bar with a vertical offset of -20 px.
        mFilterPopup.showAsDropDown(mClFilter, 0, -20);
        isFilterMenuShow = true;
    }

    /**
     * Does nothing before the popup has been created, so it is safe to call from the home observer
     * at any time.
     */
    private void dismissFilterMenu() {
        if (mFilterPopup != null)
            mFilterPopup.dissmiss();
    }

    /**
     * Success and failure both count down mAddCount; the refresh runs once the count drops to zero
     * or below.
     */
    @Override
    public void addDeviceToRoom(String data) {
        mAddCount--;
        if (mAddCount <= 0) {
            mAddToHomeFinished = true;
            onRefresh();
        }
    }

    /**
     * Counted like a success, so a failed add still lets the countdown finish.
     */
    @Override
    public void addDeviceToRoomFailed(int Code, String message) {
        mAddCount--;
        if (mAddCount <= 0) {
            mAddToHomeFinished = true;
            onRefresh();
        }
    }

    /**
     * After a successful reset, the list is fetched again to show the device's new state.
     */
    @Override
    public void resetIotDeviceSuccess() {
        showTipMsg("重置设备成功");
        onRefresh();
    }

    @Override
    public void getDeviceTmlResult(boolean success, String productId) {

    }

    @Override
    public void getAllDeviceTmlResult() {

    }

    private class DeviceCardClickListenerImpl extends AbsDeviceCardClickListener {

        @Override
        public void onDeviceClick(AbsDeviceCardAdapter adapter, int position) {

        }

        @Override
        public void controlDevice(@NonNull AbsDeviceCardAdapter adapter, int position, boolean isChecked, @NonNull String deviceId, @NonNull List<XGDeviceProperty> properties) {

        }
    }

    /**
     * Undoes the registrations made in initView; the Ali listeners are removed only when they were
     * created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (mAliDownstreamListener != null) {
            MobileChannel.getInstance().unRegisterDownstreamListener(mAliDownstreamListener);
        }
        if (mAliConnectionListener != null) {
            MobileChannel.getInstance().unRegisterConnectListener(mAliConnectionListener);
        }
    }

}
