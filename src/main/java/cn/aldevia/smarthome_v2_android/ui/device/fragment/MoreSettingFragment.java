/*
 * Shows a settings list for one device (rename, share unless the home is in install mode, and
 * room) plus a delete button, reading the device from the device cache by the ID in the arguments.
 * Tapping a row opens a child fragment through showHideWithTarget with a request code, and
 * onActivityResult then updates the matching row or fetches the members again. Member and delete
 * requests go through DevicePresenter, whose replies arrive in the inner DeviceViewImpl. That
 * class fills mUserList and mOthersList, which the share row passes on as JSON. Deleting asks for
 * confirmation first and closes the host activity on success.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.activity.BaseFragmentActivity;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.JSONHelper;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.configs.ProductConfigHelper;
import cn.aldevia.smarthome_v2_android.configs.entities.ProductConfig;
import cn.aldevia.smarthome_v2_android.entity.family.HomeUser;
import cn.aldevia.smarthome_v2_android.entity.home.SHHome;
import cn.aldevia.smarthome_v2_android.ui.device.adapter.MoreSettingAdapter;
import cn.aldevia.smarthome_v2_android.ui.device.contract.DeviceContract;
import cn.aldevia.smarthome_v2_android.ui.device.model.MoreSetting;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.DevicePresenter;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreSettingFragment extends BaseFragment<DevicePresenter> {
    public static final String DEVICE_ID = "DEVICE_ID";
    private static final String PARAM_HOME_ID = "homeId";
    /**
     * Request codes are handed to showHideWithTarget with this fragment as target, and
     * onActivityResult switches on them.
     */
    public static final int UPDATE_ROOM_REQUEST_CODE = 3;
    public static final int SHARE_DEVICE_REQUEST_CODE = 4;
    public static final int RENAME_DEVICE_REQUEST_CODE = 5;

    @BindView(R.id.toolbar_smart_home)
    CustomerToolBar mToolbar;
    @BindView(R.id.rv_more_setting)
    RecyclerView mRvMoreSettings;
    @BindView(R.id.tv_delete_device)
    TextView tvDeleteDevice;

    private MoreSettingAdapter mAdapter;

    private SHBaseDevice mDevice;

    private String mHomeId;

    /**
     * Members returned by the latest getDeviceMembers reply; null until the first reply arrives.
     */
    private List<HomeUser> mUserList;
    /**
     * Home users who are neither admins nor current members, rebuilt from scratch on every members
     * reply.
     */
    private List<HomeUser> mOthersList;

    /**
     * Both IDs are stored in the arguments bundle under the keys that initView reads back.
     */
    public static MoreSettingFragment newInstance(@NonNull String deviceId, String homeId) {
        MoreSettingFragment fragment = new MoreSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(MoreSettingFragment.DEVICE_ID, deviceId);
        bundle.putString(MoreSettingFragment.PARAM_HOME_ID, homeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more_setting;
    }

    @Override
    protected DevicePresenter createPresenter() {
        return new DevicePresenter(new DeviceViewImpl());
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Without arguments the fragment stays unconfigured: there is no back listener, no list,
        // and the delete button's visibility is left as the layout has it.
        if (getArguments() == null) return;
        mToolbar.setOnLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        String deviceId = getArguments().getString(MoreSettingFragment.DEVICE_ID);
        mDevice = DeviceCacheManager.getInstance().getDeviceCacheHelper().getCloneDataByKey(deviceId);
        mHomeId = getArguments().getString(MoreSettingFragment.PARAM_HOME_ID);
        // If the device is not in the cache or the home ID is empty, only the back listener is set
        // and the list stays empty.
        if (mDevice == null || TextUtils.isEmpty(mHomeId)) return;
        // Install mode drops the share row and skips the member fetch, and it also forces the
        // delete button visible further down.
        boolean installModel = SmartHomeCommonUtil.isHomeModeInstall();

        mRvMoreSettings.setLayoutManager(new LinearLayoutManager(getActivity()));
        List<MoreSetting> settings = new ArrayList<>();
        settings.add(new MoreSetting(getString(R.string.device_rename), SmartHomeCommonUtil.getDeviceNameWithoutEllipsis(mDevice), R.drawable.ic_common_rename));
        if (!installModel) {
            settings.add(new MoreSetting(getString(R.string.device_share), "", R.drawable.ic_common_share));
            // This loading indicator is hidden by either getDeviceMembers or onFailed in
            // DeviceViewImpl.
            showLoading();
            String userId = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentUserId();
            getPresenter().getDeviceMembers(userId, mDevice.getDeviceId(), mHomeId);
        }
        settings.add(new MoreSetting(getString(R.string.device_locate_position), mDevice.getRoomName(), R.drawable.ic_common_location));

        // Row order is rename, then share if present, then room. The rename result handler
        // replaces index 0, so rename must stay first.
        mAdapter = new MoreSettingAdapter(settings);
        mRvMoreSettings.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BaseFragmentActivity mActivity = getActivityAsFragmentActivity();
                MoreSetting item = (MoreSetting) adapter.getItem(position);
                if (mActivity == null || item == null) return;
                // Rows are told apart by comparing their title with the localized string, so every
                // replacement row must keep the same title text.
                if (CommonUtil.getString(R.string.device_rename).equals(item.settingName)) {
                    mActivity.showHideWithTarget(RenameDeviceFragment.newInstance(mDevice), MoreSettingFragment.this, RENAME_DEVICE_REQUEST_CODE);
                } else if (CommonUtil.getString(R.string.device_share).equals(item.settingName)) {
                    // The current member and non-member lists are serialized to JSON for the share
                    // screen. Before the first members reply both lists are still null.
                    mActivity.showHideWithTarget(DeviceDetailBelongFragment.newInstance(mDevice.getDeviceId(), JSONHelper.toJson(mUserList), JSONHelper.toJson(mOthersList), DeviceDetailBelongFragment.SHARE_DEVICE), MoreSettingFragment.this, SHARE_DEVICE_REQUEST_CODE);
                } else if (CommonUtil.getString(R.string.device_locate_position).equals(item.settingName)) {
                    mActivity.showHideWithTarget(DeviceDetailBelongFragment.newInstance(mDevice.getDeviceId(), null, null, DeviceDetailBelongFragment.UPDATE_ROOM), MoreSettingFragment.this, UPDATE_ROOM_REQUEST_CODE);
                }
            }
        });
        ProductConfig config = ProductConfigHelper.getInstance().getProductConfigByProductId(mDevice.getProductId());
        // The delete button shows when the config adapter does not disallow deleting this
        // product's category, or in install mode regardless of category.
        boolean isAllowDelete = !SmartHomeApplication.getSmartHomeConfig().getConfigAdapter().isDisallowDeleteProductDevice(config.getCategoryId());
        tvDeleteDevice.setVisibility(installModel || isAllowDelete ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled child screen, is ignored for all
        // three request codes.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case MoreSettingFragment.UPDATE_ROOM_REQUEST_CODE:
                if (data != null) {
                    data.getStringExtra("roomId");
                    String newRoomName = data.getStringExtra("roomName");
                    if (!StringUtil.isEmpty(newRoomName)) {
                        MoreSetting newRoomItem = new MoreSetting(getString(R.string.device_locate_position), newRoomName, R.drawable.ic_common_location);
                        List<MoreSetting> itemDatas = mAdapter.getData();

                        // The room row is found by its icon, which only that row uses. For
                        // example, a returned roomName of "Kitchen" sets the value of the row with
                        // ic_common_location to "Kitchen", and the loop stops at the first match.
                        for (MoreSetting item : itemDatas) {
                            if (item.resIcon == newRoomItem.resIcon) {
                                item.settingName = newRoomItem.settingName;
                                item.settingValue = newRoomItem.settingValue;
                                break;
                            }
                        }
                        // A full refresh is needed because the row object was changed in place
                        // rather than replaced through the adapter.
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case MoreSettingFragment.SHARE_DEVICE_REQUEST_CODE:
                String userId = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentUserId();
                // Members are fetched again after sharing so the next share screen gets current
                // lists. No loading indicator is shown for this refresh.
                getPresenter().getDeviceMembers(userId, mDevice.getDeviceId(), mHomeId);
                break;
            case MoreSettingFragment.RENAME_DEVICE_REQUEST_CODE:
                if (data != null) {
                    String newDeviceName = data.getStringExtra("NEW_DEVICE_NAME");
                    MoreSetting deviceName = new MoreSetting(getString(R.string.device_rename), newDeviceName, R.drawable.ic_common_rename);
                    // Index 0 is the rename row given the order built in initView, and the name
                    // comes straight from the NEW_DEVICE_NAME extra.
                    mAdapter.setData(0, deviceName);
                    // Without a target fragment, the new name only updates this list.
                    if (getTargetFragment() == null) return;
                    // The new name is passed on to this fragment's own target with the fixed code
                    // REQUEST_CODE_RENAME and RESULT_OK.
                    getTargetFragment().onActivityResult(BaseNativeDetailFragment.REQUEST_CODE_RENAME, Activity.RESULT_OK, data);
                }
                break;
        }
    }

    @OnClick(R.id.tv_delete_device)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_delete_device:
                int strId = R.string.delete_current_device;
                deleteDevice(strId);
                break;
        }
    }

    /**
     * Builds a confirm dialog with the given message. Cancel only dismisses it, and Ensure starts
     * the delete.
     */
    private void deleteDevice(int stringId) {

        new AlertDialog.Builder(getActivity())
                           .setTitle(R.string.tip)
                           .setMessage(stringId)
                           .setNegativeButton(R.string.cancel, null)
                           .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   showLoading();
                                   // If the device was never loaded, the spinner shown just above
                                   // is hidden again and an error tip replaces the request.
                                   if (mDevice != null) {
                                       getPresenter().deleteDevice(mHomeId, mDevice.getDeviceId());
                                   } else {
                                       hideLoading();
                                       showTipMsg(R.string.operation_not_supported_cause_error_data);
                                   }
                               }
                           }).create().show();
    }

    /**
     * Receives presenter results. Each override calls the base implementation first and then
     * updates this fragment's UI and fields.
     */
    private class DeviceViewImpl extends DeviceContract.ViewImpl {

        @Override
        public void deleteDevice(String data) {
            super.deleteDevice(data);
            MoreSettingFragment.this.showTipMsg(getString(R.string.device_delete_success));
            MoreSettingFragment.this.hideLoading();
            // The whole host activity is closed, not just this fragment, since the device it shows
            // no longer exists.
            finishActivity();
        }

        @Override
        public void onFailed(int code, String msg) {
            super.onFailed(code, msg);
            MoreSettingFragment.this.hideLoading();
            MoreSettingFragment.this.showTipMsg(msg);
        }

        @Override
        public void getDeviceMembers(List<HomeUser> data) {
            super.getDeviceMembers(data);
            MoreSettingFragment.this.hideLoading();
            mUserList = data;
            mOthersList = new ArrayList<>();
            List<HomeUser> allHomeUser;
            SHHome home = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHome();
            if (home != null) {
                allHomeUser = home.getUserList();
            } else {
                allHomeUser = Collections.emptyList();
            }
            // Non-members are only computed when the counts differ; equal counts leave mOthersList
            // empty. Example: home users A (admin), B, C and D with members B and C gives sizes 2
            // and 4; A is skipped as admin, B and C are in the map, so mOthersList is [D].
            if (data.size() != allHomeUser.size()) {
                // Keying members by user ID gives constant-time membership checks in the loop
                // below; duplicate IDs collapse to the last one.
                Map<String, HomeUser> userMap = new HashMap<>(data.size());
                for (HomeUser user : data) {
                    userMap.put(user.getUserId(), user);
                }
                for (HomeUser userHome : allHomeUser) {
                    if (!userHome.isAdmin() && !userMap.containsKey(userHome.getUserId())) {
                        mOthersList.add(userHome);
                    }
                }
            }
        }
    }
}
