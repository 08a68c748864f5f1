/*
 * Base class for native device-detail screens. It builds the fragment from a device id and an
 * optional category, reads the device from the device cache, then wires up the toolbar, the
 * empty/offline view and the power buttons before handing off to the subclass hooks. initView runs
 * in a fixed order: default view, power buttons, empty view, toolbar, init, widgetChangeObserver,
 * the initial online state, and then the cache observers. The observers send device changes to the
 * title and online state, and send property changes to deviceStatusObserver and then
 * widgetChangeObserver. isAfterViewCreated is set last, so power-button vibration only happens
 * after setup. It also closes the activity when an EventBus event revokes access to the device,
 * and it limits how often control-failure tips are shown.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Observer;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.base.widgets.CustomerToast;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.cache.device.DevicePropertiesCacheManager;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.entity.home.SHHome;
import cn.aldevia.smarthome_v2_android.event.DevicePermissionChangeEvent;
import cn.aldevia.smarthome_v2_android.helper.UserInfoHelper;
import cn.aldevia.smarthome_v2_android.ui.device.contract.NativeDeviceDetailContact;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.NativeDeviceDetailPresenter;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备状态的显示层 Fragment。
 *
 * @param <P>
 */
public abstract class BaseNativeDetailFragment<P extends NativeDeviceDetailPresenter> extends BaseFragment<P> implements NativeDeviceDetailContact.View {

    /**
     * Request code passed with MoreSettingFragment to showHideWithTarget, so the result coming
     * back from the settings screen can be matched to this fragment.
     */
    public final static int REQUEST_CODE_RENAME = 0x1001;
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    private static final String KEY_CATEGORY_ID = "KEY_CATEGORY_ID";

    /**
     * Set once in initView from the device cache entry for the id in the arguments. If there is no
     * entry, the fragment finishes without registering any observers.
     */
    private SHBaseDevice mDevice;
    private String mCategory;
    private CustomerToolBar mToolbar;
    private CommonEmptyView mEmptyView;
    private ImageView mIvChanged2Offline;
    private ImageView mIvChanged2Online;
    /**
     * Time in epoch milliseconds when onFailed last showed its tip. It starts at 0, so the first
     * failure always shows.
     */
    private long lastShowToastTime;
    /**
     * Stays false until initView has finished, so vibratePowerSwitchState does nothing while setup
     * code changes button visibility.
     */
    private boolean isAfterViewCreated = false;

    // 某些设备的掉线不能屏蔽UI，暂做处理为：这类设备掉线的时候，UI功能不可用，但不显示掉线
    private boolean ignoreOfflineState = false;


    /**
     * The public no-arg constructor is needed because newInstance creates fragments by reflection,
     * and the framework also recreates fragments this way.
     */
    public BaseNativeDetailFragment() {
    }

    /**
     * Reflection needs an accessible no-arg constructor in the subclass, and any failure is
     * rethrown unchecked. The category is stored only when it is non-empty, and getCategoryId
     * turns a missing one into an empty string.
     */
    public static <F extends BaseNativeDetailFragment> F newInstance(Class<F> clazz, @NonNull String deviceId, String categoryId) {
        try {
            F fragment = clazz.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString(KEY_DEVICE_ID, deviceId);
            if (!StringUtil.isEmpty(categoryId)) {
                bundle.putString(KEY_CATEGORY_ID, categoryId);
            }
            fragment.setArguments(bundle);
            return fragment;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Without arguments nothing is set up, including the EventBus registration, the observers
        // and isAfterViewCreated.
        if (getArguments() == null) {
            return;
        }
        EventBus.getDefault().register(this);
        String deviceId = getArguments().getString(KEY_DEVICE_ID);
        mDevice = DeviceCacheManager.getInstance().getDeviceCacheHelper().getCloneDataByKey(deviceId);
        mCategory = getArguments().getString(KEY_CATEGORY_ID);
        // A device id with no cache entry gives a tip and closes the fragment before any view hook
        // or observer runs.
        if (mDevice == null) {
            showTipMsg(R.string.operation_not_supported_cause_error_data);
            finishFragment();
            return;
        }

        // ignoreOfflineState is true only when all three checks pass: the config reports
        // AliHomeLink, aliChannelFlag contains flag 8, and DeviceUtil recognises the id as an Ali
        // device.
        int aliChannelFlag = SmartHomeApplication.getSmartHomeConfig().getAliChannelFlag();
        ignoreOfflineState = SmartHomeApplication.getSmartHomeConfig().isAliHomeLink()
                && CommonUtil.containsFlag(aliChannelFlag, 8)
                && DeviceUtil.isAliDevice(deviceId);

        initDefaultView();
        initPowerButton();
        // initEmptyView must run before initToolbar, because initToolbar switches mEmptyView to
        // the STATE_DEFAULT_NORMAL_ACTION state when there is no current home.
        initEmptyView(getEmptyView());
        initToolbar(getToolbarView());
        init();
        // 监听界面控件的改变，会修改控件的值
        widgetChangeObserver();
        // The initial state uses the overridable isDeviceOnline, but the cache observer below
        // calls DeviceUtil.isDeviceOnline directly. An override therefore affects only this first
        // evaluation.
        setDeviceOnlineState(isDeviceOnline(getDevice()));
        // Bound to this fragment as lifecycle owner. The title is refreshed on every change, even
        // when the device is null, but the online state is refreshed only for a non-null device.
        DeviceCacheManager.getInstance().getDeviceCacheHelper().observeSourceValue(mDevice.getDeviceId(), this, new Observer<SHBaseDevice>() {
            @Override
            public void onChanged(@Nullable SHBaseDevice device) {
                if (mToolbar != null) {
                    mToolbar.setCenterText(SmartHomeCommonUtil.getDeviceNameWithoutEllipsis(device));
                }
                if (device != null) {
                    setDeviceOnlineState(DeviceUtil.isDeviceOnline(device));
                }
            }
        });

        // On each property update, every property value is passed to deviceStatusObserver first,
        // and widgetChangeObserver then runs once after the whole loop.
        DevicePropertiesCacheManager.getInstance().getDevicePropertiesCacheHelper().observeSourceValue(mDevice.getDeviceId(), this, new Observer<Map.Entry<String, Map<String, XGDeviceProperty>>>() {
            @Override
            public void onChanged(@Nullable Map.Entry<String, Map<String, XGDeviceProperty>> stringMapEntry) {
                for (XGDeviceProperty property : stringMapEntry.getValue().values()) {
                    deviceStatusObserver(property);
                }
                widgetChangeObserver();
            }
        });
        isAfterViewCreated = true;
    }

    @Override
    public P getPresenter() {
        return super.getPresenter();
    }

    protected void initDefaultView() {}

    /**
     * The right-hand settings item is shown to admins or in install mode. When there is no current
     * home it is hidden in all cases, and the empty view switches to the "unable to load valid
     * data" state.
     */
    protected void initToolbar(@NonNull CustomerToolBar toolBar) {
        mToolbar = toolBar;
        boolean installMode = SmartHomeCommonUtil.isHomeModeInstall();
        //安装模式下为管理员 可看名称设置入口
        boolean isAdmin = UserInfoHelper.getInstance().isAdmin() || installMode;
        mToolbar.setRightItemVisibility(isAdmin);
        mToolbar.setCenterText(SmartHomeCommonUtil.getDeviceNameWithoutEllipsis(mDevice));
        SHHome home = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHome();
        if (home != null) {
            // The home id is captured here, so the settings screen gets the home that was current
            // when the toolbar was built.
            String homeId = home.getId();
            mToolbar.setOnRightItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips navigation if the fragment is no longer attached to an activity.
                    if (getActivity() != null) {
                        MoreSettingFragment fragment = MoreSettingFragment.newInstance(mDevice.getDeviceId(), homeId);
                        getActivityAsFragmentActivity().showHideWithTarget(fragment, BaseNativeDetailFragment.this, REQUEST_CODE_RENAME);
                    }
                }
            });
        } else {
            mToolbar.setRightItemVisibility(false);
            if (mEmptyView != null) {
                mEmptyView.changedState(CommonEmptyView.STATE_DEFAULT_NORMAL_ACTION);
            }
        }
    }

    /**
     * Only a CommonEmptyView is handled. For null or any other view, mEmptyView stays null and the
     * offline and online toggling in setDeviceOnlineState changes no view.
     */
    protected void initEmptyView(@Nullable View emptyView) {
        if (emptyView instanceof CommonEmptyView) {
            mEmptyView = (CommonEmptyView) emptyView;
            // State keys: STATE_DEFAULT_NO_ACTION is the offline state with no action, and
            // STATE_DEFAULT_NORMAL_ACTION is "unable to load valid data". The same keys are used in setDeviceOnlineState and
            // initToolbar, so they must stay in sync. The view starts in the offline state.
            mEmptyView.addState(CommonEmptyView.STATE_DEFAULT_NO_ACTION, CommonEmptyView.State.createNoActionState(getActivity(), R.string.device_list_device_state_offline, R.drawable.img_device_offline))
                    .addState(CommonEmptyView.STATE_DEFAULT_NORMAL_ACTION, CommonEmptyView.State.createNormalActionState(getActivity(), R.string.unable_load_valid_data, 0, 0, R.drawable.img_device_offline))
                    .changedState(CommonEmptyView.STATE_DEFAULT_NO_ACTION);
            mEmptyView.getRootView().setBackgroundResource(R.color.color_FFFFFF);
        }
    }

    /**
     * Called on every online-state evaluation, including repeated ones with the same value,
     * together with the current ignoreOfflineState.
     */
    protected void deviceOnlineStateChangedObserver(boolean isOnline, boolean ignoreOfflineState) {}

    protected abstract int getChanged2OfflineImageViewId();

    protected abstract int getChanged2OnlineImageViewId();

    protected abstract void init();

    protected abstract void widgetChangeObserver();

    protected abstract void deviceStatusObserver(XGDeviceProperty status);

    @Nullable
    protected abstract View getEmptyView();

    @NonNull
    protected abstract CustomerToolBar getToolbarView();

    @NonNull
    protected SHBaseDevice getDevice() {
        return mDevice;
    }

    /**
     * Although marked nullable, this never returns null; a missing or empty category becomes an
     * empty string.
     */
    @Nullable
    protected String getCategoryId() {
        return TextUtils.isEmpty(mCategory) ? "" : mCategory;
    }

    @NonNull
    protected String getDeviceId(){
        return getDevice().getDeviceId();
    }

    /**
     * A subclass returns true to use dp_10 instead of dp_15 padding, but only on the turn-off
     * power button.
     */
    protected boolean isOffLineButtonSmall() {
        return false;
    }

    protected boolean isDeviceOnline(SHBaseDevice device) {
        return DeviceUtil.isDeviceOnline(device);
    }

    /**
     * When offline, the tip is shown on every call, including repeated offline updates from the
     * cache, and the overlay appears only when the offline state is not being ignored. When
     * online, the overlay is hidden in every case.
     */
    private void setDeviceOnlineState(boolean isOnline) {
        if (!isOnline) {
            showTipMsg(getString(R.string.device_list_device_state_offline));
            if (mEmptyView != null && !ignoreOfflineState) {
                mEmptyView.changedState(CommonEmptyView.STATE_DEFAULT_NO_ACTION).setVisibility(View.VISIBLE);
            }
            deviceOnlineStateChangedObserver(false, ignoreOfflineState);
        } else {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
            deviceOnlineStateChangedObserver(true, ignoreOfflineState);
        }
    }

    protected void initPowerButton() {
        // A view id of 0 from either getter means the subclass has no such button, and the
        // matching field stays null.
        int usePadding = (int) CommonUtil.getDimenAsDp(R.dimen.dp_15);
        if (getChanged2OfflineImageViewId() != 0 && getView() != null) {
            if (isOffLineButtonSmall()) {
                usePadding = (int) CommonUtil.getDimenAsDp(R.dimen.dp_10);
            }
            mIvChanged2Offline = getView().findViewById(getChanged2OfflineImageViewId());
            LayerDrawable background = StyleHelper.createOriginalCoverWithShadowDrawable();
            mIvChanged2Offline.setBackground(background);
            mIvChanged2Offline.setImageResource(R.drawable.ic_power);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mIvChanged2Offline.setImageTintList(StyleHelper.getInstance().getColorState(StyleHelper.COLOR_ERROR));
            }
            // Right and bottom padding are two units larger than left and top; for example, 15
            // becomes 15, 15, 17, 17.
            mIvChanged2Offline.setPadding(usePadding, usePadding, usePadding + 2, usePadding + 2);
        }
        if (getChanged2OnlineImageViewId() != 0 && getView() != null) {
            mIvChanged2Online = getView().findViewById(getChanged2OnlineImageViewId());
            // Unlike the turn-off button, this one uses an explicit shadow and fill with the error
            // colour, and its icon is tinted with the original colour.
            LayerDrawable background = StyleHelper.createCoverWithShadowDrawable(0xff000000, StyleHelper.getInstance().getColor(StyleHelper.COLOR_ERROR));
            mIvChanged2Online.setBackground(background);
            mIvChanged2Online.setImageResource(R.drawable.ic_power);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mIvChanged2Online.setImageTintList(StyleHelper.getInstance().getOriginalColorState());
            }
            mIvChanged2Online.setPadding(usePadding, usePadding, usePadding + 2, usePadding + 2);
        }
    }

    @CallSuper
    protected void setPowerSwitchButtonState(boolean status) {
        if (mIvChanged2Online != null) {
            int visibility = mIvChanged2Online.getVisibility();
            int changeTo = status ? View.GONE : View.VISIBLE;
            mIvChanged2Online.setVisibility(changeTo);
            if (visibility != changeTo) {
                vibratePowerSwitchState();
            }
        }
        if (mIvChanged2Offline != null) {
            int visibility = mIvChanged2Offline.getVisibility();
            int changeTo = status ? View.VISIBLE : View.INVISIBLE;
            mIvChanged2Offline.setVisibility(changeTo);
            if (visibility != changeTo) {
                vibratePowerSwitchState();
            }
        }

    }

    private void vibratePowerSwitchState() {
        Context context = getContext();
        // 防止初始化的时候调用该方法，造成手机一直震动的情况
        if (context != null && isAfterViewCreated) {
            // Vibrator patterns alternate off and on, so this waits 100 ms and then vibrates for
            // 400 ms. A repeat index of -1 plays the pattern once.
            long[] pattern = {100, 400}; // 停止 开启
            // Vibration is skipped silently when the VIBRATE permission is not granted.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(pattern, -1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void devicePermissionChangeEvent(DevicePermissionChangeEvent event) {
        // Only UNSUBSCRIBE events for this device's id are handled. The sticky event is removed so
        // it is not delivered again to later subscribers.
        if (event.event == XDevice.Event.UNSUBSCRIBE && event.deviceId.equals(getDeviceId()) && getActivity() != null) {
            EventBus.getDefault().removeStickyEvent(event);
            CustomerToast.getInstance(getActivity()).showToast(R.string.device_has_no_permission, 3000);
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected P createPresenter() {
        // The default presenter is the base NativeDeviceDetailPresenter, cast to P without a
        // check.
        return (P) new NativeDeviceDetailPresenter();
    }

    /**
     * No action is taken on a successful control result.
     */
    @Override
    public void setControlResult(String mac) {
    }

    @Override
    public void onFailed(int errorCode, String error) {
        // Repeated failures show at most one tip every 3000 ms. For failures at t=0, 2000 and
        // 3500, the first shows, the second is suppressed (2000 is not over 3000), and the third
        // shows (3500 is over 3000).
        long now = System.currentTimeMillis();
        if (now - lastShowToastTime > 3000) {
            lastShowToastTime = now;
            showTipMsg("设备控制失败，请重试");
        }
    }
}
