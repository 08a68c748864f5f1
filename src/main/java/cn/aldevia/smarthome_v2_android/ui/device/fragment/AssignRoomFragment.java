/*
 * After a device has been added, this places it in a room of the current home. In install mode it
 * places the device straight away, in the room named by the argument or the default room, and
 * shows a spinning icon while it waits. Otherwise it shows a three-column room grid whose footer
 * opens a dialog to create a room. Every placement goes through addDeviceToRoom, and
 * DeviceViewImpl then decides what follows. Gateways from the XLINK source open a success page,
 * while gateways from the ALI source first sync the stored iotId through HomeLinkPresenter. Back
 * and skip still place the device in the default room, and finishing posts updateDeviceList and
 * closes the activity.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.event.CommonEvent;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.ImageLoaderUtil;
import cn.aldevia.base.utils.SharedPreferencesUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.cache.room.RoomCacheManager;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.base.BaseHeaderFooterQuickAdapter;
import cn.aldevia.smarthome_v2_android.configs.ProductConfigHelper;
import cn.aldevia.smarthome_v2_android.configs.entities.ProductConfig;
import cn.aldevia.smarthome_v2_android.entity.home.SHHome;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;
import cn.aldevia.smarthome_v2_android.helper.GatewayHelper;
import cn.aldevia.smarthome_v2_android.ui.device.adapter.AssignRoomNewAdapter;
import cn.aldevia.smarthome_v2_android.ui.device.contract.DeviceContract;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.DevicePresenter;
import cn.aldevia.smarthome_v2_android.ui.homelink.contract.HomeLinkContract;
import cn.aldevia.smarthome_v2_android.ui.homelink.presenter.HomeLinkPresenter;
import cn.aldevia.smarthome_v2_android.ui.room.RoomContract;
import cn.aldevia.smarthome_v2_android.ui.room.presenter.RoomPresenter;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;
import cn.aldevia.smarthome_v2_android.utils.widgets.GridLayoutManagerWrapper;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加的设备可分配房间或跳过。
 * 跳过成功后，设备属于默认的房间。
 */
public class AssignRoomFragment extends BaseFragment<DevicePresenter> implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseHeaderFooterQuickAdapter.OnFooterViewClickListener {
    /**
     * Argument keys shared by newInstance and initView. The room id may be absent.
     */
    private static final String KEY_PRODUCT_ID = "KEY_PRODUCT_ID";
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    private static final String KEY_ROOM_ID = "KEY_ROOM_ID";
    @BindView(R.id.toolbar_smart_home)
    CustomerToolBar mToolbar;
    @BindView(R.id.iv_assign_room_icon)
    ImageView mIvIcon;
    @BindView(R.id.rv_assign_room)
    RecyclerView mRecyclerView;
    @BindView(R.id.group_assign_room_container)
    View groupAssignRoomContainer;
    @BindView(R.id.group_install_container)
    View groupInstallContainer;
    @BindView(R.id.iv_assign_room_install)
    ImageView ivAssignRoomInstall;
    private String mDeviceId;
    /**
     * Looked up from the product id in initView. Its source and type fields choose the request in
     * addDeviceToRoom and the follow-up in DeviceViewImpl.
     */
    private ProductConfig mProductConfig;
    private AssignRoomNewAdapter mAssignDeviceAdapter;
    private AlertDialog mAlertDialog;
    private EditText mEditText;
    private RoomPresenter roomPresenter;

    /**
     * Room used by back and skip, and the fallback in install mode. It is null only when there is
     * no default room and the room list is empty.
     */
    private SHRoom mDefaultRoom;
    private String mHomeId;

    /**
     * Used only for the gateway sync, and its result arrives in HomeLinkViewImpl.
     */
    private HomeLinkPresenter mHomeLinkPresenter;
    private Animation animation;


    public static AssignRoomFragment newInstance(@NonNull String productId,
                                                 @NonNull String deviceId,
                                                 @Nullable String roomId) {
        AssignRoomFragment fragment = new AssignRoomFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PRODUCT_ID, productId);
        args.putString(KEY_DEVICE_ID, deviceId);
        args.putString(KEY_ROOM_ID, roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_assign_room;
    }

    @Override
    protected DevicePresenter createPresenter() {
        return new DevicePresenter(new DeviceViewImpl());
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        if (getArguments() == null) {
            return;
        }
        mDeviceId = getArguments().getString(KEY_DEVICE_ID);

        String productId = getArguments().getString(KEY_PRODUCT_ID);
        String roomId = getArguments().getString(KEY_ROOM_ID);

        mProductConfig = ProductConfigHelper.getInstance().getProductConfigByProductId(productId);
        // Assumes the product config exists and its guide has at least one intro image, and shows
        // the first one.
        ImageLoaderUtil.loadImage(mProductConfig.getGuide().getIntroImg().get(0), mIvIcon);

        SHHome home = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHome();
        // Without a current home there is nowhere to put the device, so the screen closes before
        // any request is made.
        if (home == null) {
            showTipMsg("当前家庭不存在");
            finishFragment();
            return;
        }

        List<SHRoom> roomList = RoomCacheManager.getInstance().getRoomCacheHelper().getCloneListData();

        mDefaultRoom = RoomCacheManager.getInstance().getRoomCacheHelper().getDefaultRoom();
        // When the cache has no default room, the first room in the list stands in for it. For
        // example, rooms [Kitchen, Bedroom] with no default make Kitchen the target for skip.
        if (mDefaultRoom == null && roomList != null && roomList.size() > 0) mDefaultRoom = roomList.get(0);

        // Back presses are intercepted here and handled by onBackPressed below, which still places
        // the device instead of just leaving.
        setInterceptBackPressed(true);

        mHomeLinkPresenter = new HomeLinkPresenter(new HomeLinkViewImpl());
        roomPresenter = new RoomPresenter(new RoomViewImpl());
        mHomeId = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHomeId();

        if (SmartHomeCommonUtil.isHomeModeInstall()) {
            groupAssignRoomContainer.setVisibility(View.GONE);
            groupInstallContainer.setVisibility(View.VISIBLE);
            startAssignRoomAnimation();

            // A null or unknown room id finds no installer room, so the device goes to the default
            // room. If that is also null, addDeviceToRoom sends a null room id.
            SHRoom installRoom = RoomCacheManager.getInstance().getInstallerRoomCacheHelper().getSourceDataByKey(roomId);
            if (installRoom == null) {
                installRoom = mDefaultRoom;
            }
            addDeviceToRoom(installRoom);
        } else {
            groupAssignRoomContainer.setVisibility(View.VISIBLE);
            groupInstallContainer.setVisibility(View.GONE);
            mAssignDeviceAdapter = new AssignRoomNewAdapter(getActivity());
            mAssignDeviceAdapter.setNewData(roomList);
            mAssignDeviceAdapter.setOnItemClickListener(this);
            mAssignDeviceAdapter.setOnFooterViewClickListener(this);
            // Rooms are shown three to a row, and the adapter's footer is the create-room entry.
            mRecyclerView.setLayoutManager(new GridLayoutManagerWrapper(getActivity(), 3));
            mRecyclerView.setAdapter(mAssignDeviceAdapter);
        }
    }

    /**
     * This is the single exit for a successful add. The event lets device lists reload, and the
     * whole activity closes, not just this fragment.
     */
    @SuppressLint("CheckResult")
    public void addDeviceFinished() {
        EventBus.getDefault().post(new CommonEvent("updateDeviceList"));
        hideLoading();
        showTipMsg("添加设备成功");
        finishActivity();
    }

    @Override
    public boolean onBackPressed() {
        // Back never leaves without saving. With a default room the device is placed there and the
        // callbacks finish; with none, the screen finishes directly. Returning true consumes the
        // press.
        if (mDefaultRoom != null) {
            addDeviceToRoom(mDefaultRoom);
        } else {
            addDeviceFinished();
        }
        return true;
    }

    @OnClick({R.id.tv_skip, R.id.toolbar_left_item})
    public void onViewClicked(View view) {
        int id = view.getId();
        // Skip and the toolbar back button share the back-press path.
        if (id == R.id.toolbar_left_item || id == R.id.tv_skip) {
            onBackPressed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the infinite rotation started in install mode. The null check covers the case
        // where that view is no longer bound.
        stopAssignRoomAnimation();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons dismiss the dialog first. An empty or duplicate name therefore closes it
        // too, and the user reopens it from the footer.
        mAlertDialog.dismiss();
        if (id == R.id.btn_confirm) {
            String name = mEditText.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showTipMsg(getString(R.string.room_name_not_empty));
                return;
            }
            // Checks the trimmed name against existing names with String.equals. The match is
            // exact and case-sensitive, so "Kitchen" blocks "Kitchen" but not "kitchen".
            List<SHRoom> roomList = RoomCacheManager.getInstance().getRoomCacheHelper().getCloneListData();
            if (roomList != null) {
                for (SHRoom room : roomList) {
                    if (name.equals(room.getName())) {
                        showTipMsg(getString(R.string.room_name_is_exist));
                        return;
                    }
                }
            }
            showLoading();
            SHRoom room = new SHRoom();
            room.setName(name);
            // Only the name is set on the new room. On success RoomViewImpl adds the cached room
            // to the grid.
            roomPresenter.addEditRoom(mHomeId, room);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping a room places the device in it. The result goes to DeviceViewImpl like every
        // other placement.
        addDeviceToRoom((SHRoom)adapter.getItem(position));
    }

    @Override
    public void onFooterViewClick(BaseHeaderFooterQuickAdapter adapter, View view, int index) {
        showDialog();
    }

    private void showDialog() {
        // The dialog is built once and reused, so the edit text keeps whatever was typed last
        // time.
        if (mAlertDialog == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_add_room_dialog, null);
            view.findViewById(R.id.btn_cancel).setOnClickListener(this);
            view.findViewById(R.id.btn_confirm).setOnClickListener(this);
            mEditText = view.findViewById(R.id.et_name);
            mAlertDialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        }
        mAlertDialog.show();
    }

    private class RoomViewImpl extends RoomContract.ViewImpl {
        @Override
        public void addEditRoom(String data) {
            AssignRoomFragment.this.hideLoading();
            // The returned data is used as the room-cache key. If nothing is found under it, the
            // grid is not changed.
            SHRoom room = RoomCacheManager.getInstance().getRoomCacheHelper().getCloneDataByKey(data);
            if (room != null) mAssignDeviceAdapter.addData(room);
        }

        @Override
        public void onFailed(int code, String msg) {
            AssignRoomFragment.this.showTipMsg(msg);
            AssignRoomFragment.this.hideLoading();
        }
    }

    private class HomeLinkViewImpl extends HomeLinkContract.ViewImpl {
        @Override
        public void addExtGatewaySubDevices2XlinkPlatformResult(boolean success, String ignored, String errorMsg) {
            // The message is shown whatever the result. Only on success is the stored iotId
            // cleared and the screen finished; on failure the user stays here.
            AssignRoomFragment.this.hideLoading();
            AssignRoomFragment.this.showTipMsg(errorMsg);
            if (success) {
                SharedPreferencesUtil.keepShared("iotId", "");
                AssignRoomFragment.this.addDeviceFinished();
            }
        }
    }

    private void startAssignRoomAnimation() {
        // Rotates a full turn around the view centre every 3000 ms at constant speed, restarting
        // forever until stopAssignRoomAnimation clears it.
        animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(3000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        ivAssignRoomInstall.startAnimation(animation);
    }

    private void stopAssignRoomAnimation() {
        if (ivAssignRoomInstall != null) {
            ivAssignRoomInstall.clearAnimation();
        }
    }

    private void addDeviceToRoom(SHRoom room) {
        showLoading();
        // A null room becomes a null room id rather than an error.
        String roomId = null;
        if(room != null){
            roomId = room.getId();
        }
        // Products from the ALI source are added to the home, and all others to the given room.
        if ("ALI".equals(mProductConfig.getSource())){
            mPresenter.addDeviceToHome(mHomeId,roomId,mDeviceId);
        }else {
            mPresenter.addDeviceToRoom(mHomeId,roomId,mDeviceId);
        }

    }

    private class DeviceViewImpl extends DeviceContract.ViewImpl {
        @SuppressLint("CheckResult")
        @Override
        public void addDeviceToRoom(String deviceId, String roomId) {
            // Only gateways (type "GW") have a follow-up. XLINK gateways open a success page
            // instead of closing, ALI gateways may sync first, and every other case finishes at
            // once.
            if ("GW".equals(mProductConfig.getType())) {
                if ("XLINK".equals(mProductConfig.getSource())) {
                    // The list update is posted here because this branch does not go through
                    // addDeviceFinished, which would otherwise post it.
                    EventBus.getDefault().post(new CommonEvent("updateDeviceList"));
                    GatewayHelper.getInstance().setHasXlinkGateway(true);
                    AssignRoomFragment.this.hideLoading();
                    AssignRoomFragment.this.getActivityAsFragmentActivity().showHideFragment(AddGatewaySucFragment.newInstance(), false);
                } else if ("ALI".equals(mProductConfig.getSource())) {
                    GatewayHelper.getInstance().setHasAliGateway(true);
                        /*
                         * 调用 addExtGatewaySubDevices2XlinkPlatform，
                         * 将阿里的网关及其下面的子设备同步到平台进行管理。
                         */
                    String iotId = SharedPreferencesUtil.queryValue("iotId");
                    // The stored iotId is used once. It is cleared when the sync succeeds so a later
                    // add does not repeat it, and an empty value skips the sync.
                    if (!TextUtils.isEmpty(iotId)) {
                        String homeId = SmartHomeCommonUtil.getHomeId();
                        // Loading is shown again because the sync is a second request.
                        // HomeLinkViewImpl hides it and finishes on success.
                        AssignRoomFragment.this.showLoading();
                        mHomeLinkPresenter.addExtGatewaySubDevices2XlinkPlatform(iotId, roomId, homeId);
                    } else {
                        addDeviceFinished();
                    }
                } else {
                    addDeviceFinished();
                }
            } else
                addDeviceFinished();
        }

        @Override
        public void onFailed(int code, String msg) {
            // Keeps the base handling, then clears the loading indicator and shows the message.
            // The device stays unplaced, and the user can pick again.
            super.onFailed(code, msg);
            AssignRoomFragment.this.hideLoading();
            AssignRoomFragment.this.showTipMsg(msg);
        }

        @Override
        public void addDeviceFailed(int code, String msg) {
            // A failed add is handled the same way as any other failure.
            onFailed(code, msg);
        }

        @Override
        public void addDeviceFinished() {
            // When the presenter reports the add as finished, it routes to the fragment's single
            // exit above.
            AssignRoomFragment.this.addDeviceFinished();
        }
    }
}
